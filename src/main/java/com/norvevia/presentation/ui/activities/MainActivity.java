/*
 * Hosts the navigation drawer and the content container, and acts as the SummaryView that
 * DrawerPresenter drives. buildPresenter wires the presenter from one UserPrefs and one
 * DatabaseController. The presenter then calls back here to list drawer items, mark the selection,
 * show the signed-in user and badge counts. It also swaps fragments into R.id.layout_content or
 * starts other screens. User actions go the other way: drawer row clicks, the sign-out button,
 * drawer opening and back presses are forwarded to the presenter. The selected index arrives in
 * the launching intent under KEY_SELECTED_INDEX, with -1 meaning none.
 */
package com.norvevia.presentation.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.boxes.NotificationsPresenter;
import com.norvevia.boxes.RecentBoxesLoader;
import com.norvevia.boxes.SignOutUseCase;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.DrawerPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.model.DrawerItem;
import com.norvevia.presentation.ui.adapters.DrawerAdapter;
import com.norvevia.presentation.ui.views.SummaryView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity<DrawerPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener, SummaryView {

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private View drawerView;

	private ListView drawerList;
	private DrawerAdapter drawerAdapter;
	private View headerView;
	private Button signOutButton;

	private final static String KEY_SELECTED_INDEX = "KEY_SELECTED_INDEX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getToolbar below, because BaseActivity finds the toolbar inside
		// setContentView.
		setContentView(R.layout.activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Each time the drawer opens, the presenter is asked to refresh the badges.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				presenter.updateBadges();
			}
		};
		// With the drawer indicator off, the toggle shows the hamburger drawable and routes
		// toolbar navigation clicks to the listener below. The button then opens the drawer
		// instead of calling close() as BaseActivity set up.
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerToggle.setHomeAsUpIndicator(R.drawable.ic_hamburger);
		drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDrawer();
			}
		});

		// Registering the toggle as the drawer listener is what makes onDrawerOpened above run.
		drawerLayout.setDrawerListener(drawerToggle);

		drawerView = findViewById(R.id.left_drawer);
		drawerList = (ListView) findViewById(R.id.list_drawer_main);
		// Inflated against drawerList without attaching. addHeaderView then shifts every list
		// position by one, which getHeaderCount reports.
		headerView = getLayoutInflater().inflate(R.layout.layout_nav_drawer_header, drawerList, false);
		drawerList.addHeaderView(headerView);
		// Starts with an empty list; showDrawerItems fills it once the presenter has loaded the
		// items.
		drawerAdapter = new DrawerAdapter(this, new ArrayList<DrawerItem>());
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(this);
		drawerList.setScrollContainer(false);

		signOutButton = (Button) findViewById(R.id.button_sign_out);
		signOutButton.setOnClickListener(this);

		// Activity resolves the string and passes it to BaseActivity's setTitle(CharSequence),
		// which puts it on the toolbar.
		setTitle(R.string.title_activity_home);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the drawer state may have been restored, so the toggle's icon matches whether
		// the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public DrawerPresenter createPresenter() {
		return buildPresenter();
	}

	/**
	 * One DatabaseController backs both repositories, and the same UserPrefs instance goes to the
	 * loaders, the sign-out use case and the presenter. A new graph is built for each new activity
	 * instance.
	 */
	public DrawerPresenter buildPresenter() {
		UserPrefs userPrefs = new UserPrefs();
		DatabaseController databaseController = new DatabaseController(this);
		UserDbRepository userDbRepository = new UserDbRepository(databaseController);
		CurrentUserLoader currentUserLoader = new CurrentUserLoader(userDbRepository, userPrefs);
		BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);
		RecentBoxesLoader recentBoxesLoader = new RecentBoxesLoader(boxDbRepository, userDbRepository, userPrefs);
		NotificationsPresenter notificationsPresenter = new NotificationsPresenter();
		SignOutUseCase signOutUseCase = new SignOutUseCase(userPrefs, notificationsPresenter, boxDbRepository);
		return new DrawerPresenter(this, currentUserLoader, userPrefs, signOutUseCase, recentBoxesLoader);
	}

	public String getCurrentFragmentName() {
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout_content);
		// Returns null when the container holds no fragment, for example before the first
		// replaceFragment.
		return currentFragment != null ? currentFragment.getClass().getName() : null;
	}

	@Override
	public void replaceFragment(String fragmentName, boolean addToBackStack) {
		// fragmentName must be a fully qualified Fragment class name.
		Fragment fragment = Fragment.instantiate(this, fragmentName);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.layout_content, fragment);
		// With addToBackStack true, a back press restores the previous fragment, and onBackPressed
		// then reports it to the presenter.
		if (addToBackStack) transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void showFragment(String fragmentName, int titleResId) {
		Class fragmentClass;
		try {
			// The name is resolved only to obtain a Class for the intent. An unknown name shows a
			// generic error dialog and starts nothing.
			fragmentClass = Class.forName(fragmentName);
		} catch (ClassNotFoundException ex) {
			DialogHelper.showConfirmDialog(this, R.string.error_title_generic,
					R.string.error_text_generic, null);
			return;
		}

		// Unlike replaceFragment, this opens the fragment in its own activity, titled with the
		// resolved string.
		startActivity(IntentHelper.singleFragmentIntent(
				this, getString(titleResId), fragmentClass));
	}

	@Override
	public void showDrawerItems(List<DrawerItem> drawerItems) {
		drawerAdapter.setItems(drawerItems);
	}

	@Override
	public void setSelectedPosition(int position) {
		drawerAdapter.setSelectedPosition(position);
	}

	@Override
	public void closeDrawer() {
		drawerLayout.closeDrawer(drawerView);
	}

	@Override
	public void openDrawer() {
		drawerLayout.openDrawer(drawerView);
	}

	@Override
	public int getSelectedIndex() {
		// Example: launched with KEY_SELECTED_INDEX 2, this returns 2. Launched with no extras, or
		// with extras that lack the key, it returns -1.
		return getIntent().getExtras() != null ? getIntent().getIntExtra(KEY_SELECTED_INDEX, -1) : -1;
	}

	@Override
	public void clearSelectedIndex() {
		// Overwrites the index with -1 so later getSelectedIndex calls report none. When the
		// intent has no extras there is nothing to clear.
		if (getIntent().getExtras() != null) getIntent().putExtra(KEY_SELECTED_INDEX, -1);
	}

	@Override
	public void showUser(String name, String email, String iconUrl) {
		ImageView userImageView = (ImageView) headerView.findViewById(R.id.img_user);
		// An icon URL containing "sz=50" is requested with "sz=150" instead; any other URL is used
		// unchanged. A null iconUrl (a user without a picture) keeps the layout's default picture.
		if (iconUrl != null) Picasso.with(this).load(iconUrl.replace("sz=50", "sz=150")).into(userImageView);
		((TextView) headerView.findViewById(R.id.txt_name)).setText(name);
		((TextView) headerView.findViewById(R.id.txt_email)).setText(email);
	}

	@Override
	public void openLauncher() {
		Intent intent = new Intent(this, LauncherActivity.class);
		startActivity(intent);
		// finish removes this activity, so pressing back from the launcher does not return here.
		finish();
	}

	@Override
	public void confirmSignOut() {
		DialogHelper.showTwoButtonDialog(this, R.string.dialog_title_sign_out,
				R.string.dialog_message_sign_out, R.string.btn_dialog_sign_out,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button reaches onSignOut. Any other button does
						// nothing in this listener.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								presenter.onSignOut();
						}
					}
				});
	}

	@Override
	public void showBadgeCounts(Map<Integer, Integer> indexedCounts) {
		drawerAdapter.setBadgeCounts(indexedCounts);
	}

	@Override
	public int getHeaderCount() {
		// Counts the views added with addHeaderView, which is 1 after onCreate. Drawer click
		// positions include them.
		return drawerList.getHeaderViewsCount();
	}

	@Override
	public DrawerPresenter getDrawerPresenter() {
		return presenter;
	}

	@Override
	public void openAbout() {
		Intent aboutIntent = IntentHelper.webPageIntent(this, getString(R.string.about_url), R.string.about_title);
		startActivity(aboutIntent);
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first. Otherwise the default handling pops the back
		// stack or finishes, and then the class name of the now-current fragment, or null, goes to
		// selectItem.
		if (drawerLayout.isDrawerOpen(drawerView)) closeDrawer();
		else {
			super.onBackPressed();
			presenter.selectItem(getCurrentFragmentName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the raw ListView position, header included, so the first drawer item arrives
		// as 1.
		presenter.onNavItemSelected(position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_sign_out:
				presenter.confirmSignOut();
				break;
		}
	}
}

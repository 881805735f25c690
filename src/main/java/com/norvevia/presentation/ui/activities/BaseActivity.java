/*
 * Binds a LifecyclePresenter to the activity lifecycle and sets up a shared toolbar. onCreate
 * builds the presenter once through the subclass's createPresenter. After that, onPostCreate
 * passes it the saved bundle on recreation, or calls its onResume on a fresh start. The activity's
 * onResume calls its onStart, and onPause calls its onStop and hides the soft keyboard. A null
 * presenter skips all of these calls. setContentView looks up R.id.toolbar, and getToolbar,
 * setTitle, inflateMenu and getMenuItem depend on that lookup having found it.
 */
package com.norvevia.presentation.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvevia.R;
import com.norvevia.presentation.boxes.LifecyclePresenter;

public abstract class BaseActivity<T extends LifecyclePresenter> extends ActionBarActivity {

	private Toolbar toolbar;

	protected T presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps a presenter assigned earlier, so subclasses can rely on presenter
		// only after super.onCreate returns.
		if (presenter == null) presenter = createPresenter();
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
			// Every found toolbar starts with a back arrow that calls close(). Subclasses override
			// close or replace this listener.
			setBackNavigationEnabled(true);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (presenter != null) {
			if (savedInstanceState != null) presenter.onRestoreInstanceState(savedInstanceState);
			else presenter.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (presenter != null) presenter.onStop();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (presenter != null) presenter.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The presenter writes into outState before the superclass saves it.
		if (presenter != null) presenter.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	public abstract T createPresenter();

	public Toolbar getToolbar() {
		// Throws instead of returning null, so a layout without the toolbar fails where the
		// toolbar is first used.
		if (toolbar != null) return toolbar;
		throw new NullPointerException("Please setContentView first and make sure that the " +
				"view contains a toolbar with id R.id.toolbar");
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title is ignored, and the current toolbar title stays.
		if (!TextUtils.isEmpty(title)) getToolbar().setTitle(title);
	}

	public void inflateMenu(int menuRes, Toolbar.OnMenuItemClickListener menuItemClickListener) {
		getToolbar().inflateMenu(menuRes);
		getToolbar().setOnMenuItemClickListener(menuItemClickListener);
	}

	public void close() {
		finish();
	}

	protected void setBackNavigationEnabled(boolean enabled) {
		if (!enabled) {
			toolbar.setNavigationIcon(null);
		} else {
			toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					close();
				}
			});
		}
	}

	public MenuItem getMenuItem(int index) {
		return getToolbar().getMenu().getItem(index);
	}
}

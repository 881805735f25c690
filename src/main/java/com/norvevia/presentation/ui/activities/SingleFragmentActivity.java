/*
 * Shows one fragment, named by class in the launching intent, on a toolbar screen that has no
 * presenter. Builder writes the fragment class name, an optional title and an optional arguments
 * bundle into an intent for this activity. onCreate reads them back, sets the title and adds the
 * fragment to R.id.layout_content. Close and back presses go to the fragment when it implements
 * ViewLifecycle, so such a fragment decides when the activity ends.
 */
package com.norvevia.presentation.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.norvevia.R;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.ui.views.ViewLifecycle;

public class SingleFragmentActivity extends BaseActivity<LifecyclePresenter> {

	private static final String KEY_ARGS = "KEY_ARGS";
	private static final String KEY_TITLE = "KEY_TITLE";
	private static final String KEY_FRAGMENT_NAME = "KEY_FRAGMENT_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		applyIntentTitle();
		// Only on first creation. After recreation the fragment manager restores the fragment
		// itself, and adding another would stack a second copy.
		if (savedInstanceState == null) showInitialFragment();
	}

	@Override
	public LifecyclePresenter createPresenter() {
		// Returning null makes BaseActivity skip every presenter lifecycle call.
		return null;
	}

	private void showInitialFragment() {
		// Needs KEY_FRAGMENT_NAME, which the Builder constructor always sets.
		Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT_NAME));
		// The bundle is null when Builder.setArguments was not called.
		fragment.setArguments(getIntent().getBundleExtra(KEY_ARGS));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.layout_content, fragment);
		transaction.commit();
	}

	private void applyIntentTitle() {
		// A missing title gives null, which BaseActivity.setTitle ignores.
		setTitle(getIntent().getStringExtra(KEY_TITLE));
	}

	@Override
	public void close() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_content);
		// A ViewLifecycle fragment handles the toolbar back arrow itself. This method does not
		// call finish for it.
		if (fragment instanceof ViewLifecycle) ((ViewLifecycle) fragment).onClose();
		else finish();
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_content);
		if (fragment instanceof ViewLifecycle) ((ViewLifecycle) fragment).onBackPressed();
		else super.onBackPressed();
	}

	public static class Builder {

		private final Context context;
		private final Intent intent;

		/**
		 * fragmentClass must be a Fragment subclass, because showInitialFragment instantiates it
		 * by name.
		 */
		public Builder(Context context, Class<?> fragmentClass) {
			this.context = context;
			intent = new Intent(context, SingleFragmentActivity.class);
			intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
		}

		public Builder setTitle(String title) {
			intent.putExtra(KEY_TITLE, title);
			return this;
		}

		public Builder setTitle(int titleResId) {
			return setTitle(context.getString(titleResId));
		}

		public Builder setArguments(Bundle arguments) {
			intent.putExtra(KEY_ARGS, arguments);
			return this;
		}

		public Intent build() {
			return intent;
		}
	}
}

/*
 * Callbacks a screen forwards to its presenter for start, resume, stop and saved state.
 */
package com.norvevia.presentation.boxes;

import android.os.Bundle;

public interface LifecyclePresenter {

  void onStart();

  void onResume();

  void onStop();

  void onSaveInstanceState(Bundle outState);

  void onRestoreInstanceState(Bundle savedState);
}

/*
 * Drives the navigation drawer: it builds the item list with badge counts, shows the signed-in
 * user, tracks the selected item and swaps the screen's fragment on taps. onStart registers on the
 * event bus and onStop unregisters, so box deleted, sent and unsent events rebuild the list and
 * re-show the selected fragment only while started. selectedIndex is the shared state: refreshNav
 * takes it from the view when the view holds one, and the bundle saves and restores it. navItems
 * exists only after refreshNav has run, so taps and selectItem need onStart or a restore first.
 */
package com.norvevia.presentation.boxes;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvevia.R;
import com.norvevia.data.appengine.events.BoxDeletedEvent;
import com.norvevia.data.appengine.events.BoxSentEvent;
import com.norvevia.data.appengine.events.BoxUnsentEvent;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.boxes.RecentBoxesLoader;
import com.norvevia.boxes.SignOutUseCase;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.presentation.model.DrawerItem;
import com.norvevia.presentation.ui.fragments.BoxListFragment;
import com.norvevia.presentation.ui.fragments.BoxListFragment2;
import com.norvevia.presentation.ui.fragments.HomeFragment;
import com.norvevia.presentation.ui.fragments.OutboxListFragment;
import com.norvevia.presentation.ui.fragments.SettingsFragment;
import com.norvevia.presentation.ui.views.SummaryView;
import com.norvevia.util.ClientHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerPresenter implements LifecyclePresenter {

  private final SummaryView drawerView;
  private final CurrentUserLoader currentUserLoader;
  private final Account2 prefs;
  private final SignOutUseCase signOutUseCase;
  private final RecentBoxesLoader badgeCounts;
  /**
   * Rebuilt on every refreshNav; its order fixes the positions that onNavItemSelected and
   * updateBadges rely on.
   */
  private List<DrawerItem> navItems;
  /**
   * Index into navItems, not a row of the view, so header rows are not counted.
   */
  private int selectedIndex = 0;

  public DrawerPresenter(SummaryView drawerView, CurrentUserLoader currentUserLoader, Account2 prefs,
                         SignOutUseCase signOutUseCase, RecentBoxesLoader badgeCounts) {
    this.drawerView = drawerView;
    this.currentUserLoader = currentUserLoader;
    this.prefs = prefs;
    this.badgeCounts = badgeCounts;
    this.signOutUseCase = signOutUseCase;
  }

  /**
   * A fresh list is made each time, so badge counts are read anew on each refresh. The order gives
   * Home 0, Inbox 1, Drafts 2, Outbox 3, separator 4, About 5, Settings 6.
   */
  private void buildNavItems() {
    navItems = new ArrayList<DrawerItem>();
    navItems.add(DrawerItem.of(HomeFragment.class.getName(), R.string.drawer_nav_home,
            R.drawable.ic_home_grey, R.drawable.ic_home_blue));
    navItems.add(DrawerItem.of(BoxListFragment2.class.getName(), R.string.drawer_nav_inbox,
            R.drawable.ic_inbox_grey, R.drawable.ic_inbox_blue, badgeCounts.countUnreadInbox()));

    navItems.add(DrawerItem.of(BoxListFragment.class.getName(), R.string.drawer_nav_drafts,
            R.drawable.ic_reminder_grey, R.drawable.ic_reminder_blue, badgeCounts.countDrafts()));

    navItems.add(DrawerItem.of(OutboxListFragment.class.getName(), R.string.drawer_nav_outbox,
            R.drawable.ic_outbox_grey, R.drawable.ic_outbox_blue, badgeCounts.countUnsentAndSending()));

    navItems.add(DrawerItem.separator());
    // About has no class name, so indexOfItem never matches it.
    navItems.add(DrawerItem.of(null, R.string.drawer_nav_about));
    navItems.add(DrawerItem.of(SettingsFragment.class.getName(), R.string.drawer_nav_settings));
  }

  private void updateUser() {
    Recipient user = currentUserLoader.getCurrentUser();
    drawerView.showUser(user.name, user.email, user.pictureUri);
  }

  public void onNavItemSelected(int position) {
    // Rows before the items come from getHeaderCount and are subtracted out. With getHeaderCount 1, a
    // tap on row 0 gives -1 and is ignored, and a tap on row 6 gives 5 (About).
    position -= drawerView.getHeaderCount();
    if (position != -1) {
      DrawerItem item = navItems.get(position);
      // The separator row opens nothing.
      if (item.type == DrawerItem.ItemType.SEPARATOR) return;
      // Highlighted items open through openAbout or showFragment and leave selectedIndex
      // unchanged; other items replace the fragment and move the selection.
      if (item.highlighted) {
        // position 5 is the About item
        if (position == 5) {
          drawerView.openAbout();
        } else {
          drawerView.showFragment(item.className, item.titleRes);
        }

      } else {
        // Tapping the item that is already selected skips the replace but still closes the drawer.
        if (selectedIndex != position) {
          selectedIndex = position;
          drawerView.replaceFragment(item.className, true);
          drawerView.setSelectedPosition(position);
        }
        drawerView.closeDrawer();
      }
    }
  }

  public void selectItem(@Nullable String itemName) {
    if (itemName != null) {
      // Items are matched by class name, and a name with no match keeps the current selection.
      int index = indexOfItem(itemName);
      if (index != -1) selectedIndex = index;
      // Runs even when nothing matched, re-applying the current selection to the view.
      drawerView.setSelectedPosition(selectedIndex);
    }
  }

  @Override
  public void onStart() {
    // Paired with the unregister in onStop, so the handlers below run only while started.
    ClientHolder.getBus().register(this);
    if (prefs.isFirstTimeHome()) {
      drawerView.openDrawer();
    } else {
      drawerView.closeDrawer();
    }
    // Passing true shows the selected item's fragment.
    refreshNav(true);
  }

  @Override
  public void onStop() {
    ClientHolder.getBus().unregister(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putInt("key_selected_index", selectedIndex);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedState) {
    // A bundle without the key restores 0, the Home item.
    selectedIndex = savedState.getInt("key_selected_index", 0);
    // Restore rebuilds the list without replacing the fragment.
    refreshNav(false);
  }

  @Override
  public void onResume() {
  }

  private void refreshNav(boolean replaceFragment) {
    updateUser();
    // A selection held by the view wins over selectedIndex and is then cleared, so it is taken
    // only once; -1 means the view holds none.
    int currentIndex = drawerView.getSelectedIndex();
    if (currentIndex != -1) {
      selectedIndex = currentIndex;
      drawerView.clearSelectedIndex();
    }

    buildNavItems();
    drawerView.showDrawerItems(navItems);
    drawerView.setSelectedPosition(selectedIndex);
    if (replaceFragment) {
      drawerView.replaceFragment(navItems.get(selectedIndex).className, false);
    }
  }

  private int indexOfItem(String itemName) {
    for (int position = 0; position < navItems.size(); position++) {
      // The first match wins; itemName must be non-null, which selectItem checks before calling.
      if (itemName.equals(navItems.get(position).className)) {
        return position;
      }
    }
    return -1;
  }

  public void confirmSignOut() {
    drawerView.confirmSignOut();
  }

  public void onSignOut() {
    // Sign-out runs before the launcher opens.
    signOutUseCase.signOut();
    drawerView.openLauncher();
  }

  public void updateBadges() {
    // Keys 1 and 2 are the Inbox and Drafts positions in navItems.
    Map<Integer, Integer> totals = new HashMap<Integer, Integer>(2);
    totals.put(1, badgeCounts.countUnreadInbox());
    totals.put(2, badgeCounts.countDrafts());
    drawerView.showBadgeCounts(totals);
  }

  /**
   * Each of the three bus events rebuilds the list for fresh badges and replaces the fragment of
   * the current selection.
   */
  @com.squareup.otto.Subscribe
  public void onBoxReceived(BoxDeletedEvent event) {
    refreshNav(true);
  }

  @com.squareup.otto.Subscribe
  public void onBoxUploadComplete(BoxSentEvent event) {
    refreshNav(true);
  }

  @com.squareup.otto.Subscribe
  public void onBoxUploadFailed(BoxUnsentEvent event) {
    refreshNav(true);
  }
}

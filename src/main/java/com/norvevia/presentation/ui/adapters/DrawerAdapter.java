/*
 * Drives a navigation drawer list of DrawerItem entries. NAV_ITEM entries inflate a row layout and
 * any other type inflates a separator layout. Only nav rows are bound: title, icon, text colour
 * and badge. State lives in each item's checked and badgeCount fields. setSelectedPosition and
 * setBadgeCounts change those fields and then ask the list to refresh.
 */
package com.norvevia.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.presentation.model.DrawerItem;
import com.norvevia.presentation.ui.adapters.base.ListBaseAdapter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;

import java.util.List;
import java.util.Map;

public class DrawerAdapter extends ListBaseAdapter<DrawerItem> {

    private static final String TAG = DrawerAdapter.class.getSimpleName();


    /**
     * Field initialisers run after the super(context, items) call returns, so getContext() is
     * already usable here.
     */
    private final int selectedColor = getContext().getResources().getColor(R.color.app_color_primary);
    private final int unselectedColor = getContext().getResources().getColor(R.color.black_87);

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        super(context, items);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        DrawerItem menuItem = this.getItem(position);
        int resource = R.layout.item_drawer_separator;
        // Any type other than NAV_ITEM gets the separator layout, and bindView leaves those rows
        // unbound.
        if (menuItem.type == DrawerItem.ItemType.NAV_ITEM) {
            resource = R.layout.item_drawer_row;
        }
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public void bindView(Context context, View convertView, ViewFinder viewFinder, int position) {
        DrawerItem menuItem = this.getItem(position);

        if (menuItem.type == DrawerItem.ItemType.NAV_ITEM) {
            bindNavItem(viewFinder, menuItem);
        }
    }

    private void bindNavItem(ViewFinder viewFinder, DrawerItem menuItem) {
        viewFinder.find(R.id.txt_item_name).setText(menuItem.titleRes);
        // An iconRes of -1 hides the whole layout_icon. Otherwise a checked item shows
        // checkedIconRes in place of iconRes.
        if (menuItem.iconRes != -1) {
            viewFinder.find(R.id.layout_icon).setGone(false);
            if (menuItem.checked) {
                viewFinder.find(R.id.image_icon).setImageResource(menuItem.checkedIconRes);
            } else {
                viewFinder.find(R.id.image_icon).setImageResource(menuItem.iconRes);
            }
        } else {
            viewFinder.find(R.id.layout_icon).setGone(true);
        }

        if (menuItem.checked) {
            viewFinder.find(R.id.txt_item_name).setTextColor(selectedColor);
        } else {
            viewFinder.find(R.id.txt_item_name).setTextColor(unselectedColor);
        }

        // A zero count hides the badge. Any other value, negative ones included, is shown as its
        // number.
        if (menuItem.badgeCount == 0) {
            viewFinder.find(R.id.text_badge).setGone(true);
        } else {
            viewFinder.find(R.id.text_badge).setGone(false).setText(String.valueOf(menuItem.badgeCount));
        }
    }

    public void setSelectedPosition(int position) {
        // When position is in range exactly one item ends up checked. An out-of-range position
        // unchecks all of them.
        for (int i = 0; i < this.getCount(); i++) {
            this.getItem(i).checked = (i == position);
            notifyDataSetInvalidated();
        }
    }

    public void setBadgeCounts(Map<Integer, Integer> values) {
        boolean updated = false;
        for (int i = 0; i < this.getCount(); i++) {
            // Map keys are list positions, so {2: 5} sets item 2's badge to 5. Positions missing
            // from the map keep their count, and the list refreshes only if at least one key
            // matched.
            if (values.get(i) != null) {
                this.getItem(i).badgeCount = values.get(i);
                updated = true;
            }
        }

        if (updated) {
            notifyDataSetChanged();
        }
    }
}

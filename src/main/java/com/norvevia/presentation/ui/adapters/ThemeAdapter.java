/*
 * Lists themes as tiles, each with a background image, an open-box icon and a name, and marks the
 * one at selectedIndex with a check image. The constructor copies the given list, while setThemes
 * swaps in a new list and selection and redraws. One click listener is attached to each view when
 * it is inflated, not on each bind.
 */
package com.norvevia.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.data.model.Theme;
import com.norvevia.presentation.ui.adapters.base.BaseViewHolderAdapter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseViewHolderAdapter {

    private static final String TAG = ThemeAdapter.class.getSimpleName();

    /**
     * The constructor copies into this list. setThemes instead stores the caller's list itself.
     */
    private List<Theme> themes = new ArrayList<Theme>();
    private int selectedIndex;
    private View.OnClickListener clickListener;


    public ThemeAdapter(Context context, List<Theme> items, int selectedIndex, View.OnClickListener clickListener) {
        super(context);
        this.themes.addAll(items);
        this.selectedIndex = selectedIndex;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @Override
    public View createView(LayoutInflater inflater, int viewType, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_theme_content, parent, false);
        // No tag or position is attached here, so the listener receives only the row view.
        view.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void bindView(Context context, View convertView, ViewFinder viewFinder, int position) {
        final Theme theme = this.themes.get(position);


        viewFinder.find(R.id.img_theme).setImageResource(theme.backgroundId);
        viewFinder.find(R.id.img_box_icon).setImageResource(theme.boxOpenBigResId);
        viewFinder.find(R.id.txt_theme_name).setText(theme.nameString);

        // Only the row at selectedIndex shows img_selected. An index outside the list marks no
        // row.
        if (this.selectedIndex == position) {
            viewFinder.find(R.id.img_selected).setGone(false);
        } else {
            viewFinder.find(R.id.img_selected).setGone(true);
        }
    }


    public void setThemes(List<Theme> themes, int selectedPosition) {
        this.themes = themes;
        this.selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }
}

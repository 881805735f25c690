/*
 * Reuses row views: getView creates a row only when the list has none to recycle, then always
 * binds it, so bindView must set every view it touches, or a recycled row shows old values.
 */
package com.norvevia.presentation.ui.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter for rows of one layout: a row is made once by createView and filled by bindView
 * each time it is shown. Subclasses give getCount and getItem.
 */
public abstract class ArrayAdapterBase<T> extends BaseAdapter {

    private final Context context;

    public ArrayAdapterBase(Context context) {
        this.context = context;
    }

    public abstract View createView(LayoutInflater inflater, int position, ViewGroup parent);

    public abstract void bindView(Context context, View convertView, ViewFinder viewFinder, int position);

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(LayoutInflater.from(context), position, parent);
        }
        // A new ViewFinder wraps the row on every bind; it holds only the row reference.
        bindView(context, convertView, new ViewFinder(convertView), position);
        return convertView;
    }
}

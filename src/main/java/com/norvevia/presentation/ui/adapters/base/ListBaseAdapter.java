/*
 * Holds a list by reference and answers count, item and id straight from it; setItems swaps the
 * list and asks the view to redraw. getView ignores convertView and always creates a new row, so
 * no bound state carries from one row to another, at the cost of one createView on every call.
 */
package com.norvevia.presentation.ui.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items. createView is given the position, so rows may differ in
 * layout; each row is made anew by createView and filled by bindView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * Not final so that setItems can swap it. Changes made to this list elsewhere show only after
     * notifyDataSetChanged.
     */
    private List<T> items;

    public ListBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract View createView(LayoutInflater inflater, int position, ViewGroup parent);

    public abstract void bindView(Context context, View convertView, ViewFinder viewFinder, int position);

    public Context getContext() {
        return context;
    }

    /**
     * The list is kept by reference and the rows are redrawn.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must not be null, since size is called on it directly; an empty list gives 0 rows.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(LayoutInflater.from(context), position, parent);
        bindView(context, view, new ViewFinder(view), position);
        return view;
    }
}

/*
 * RecyclerView calls onCreateViewHolder with a view type and onBindViewHolder with a position.
 * This adapter passes the first to createView and the second to bindView, together with a
 * ViewFinder made once per row. getItemCount and any view types are left to subclasses.
 */
package com.norvevia.presentation.ui.adapters.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter whose holder keeps a ViewFinder over the row. Subclasses give the row view
 * in createView and fill it in bindView.
 */
public abstract class BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolderAdapter.ViewHolder> {

    protected final Context context;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }

    public abstract View createView(LayoutInflater inflater, int viewType, ViewGroup parent);

    public abstract void bindView(Context context, View convertView, ViewFinder viewFinder, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through unchanged. This class does not override getItemViewType, so
        // unless a subclass does, it is always 0.
        return new ViewHolder(createView(LayoutInflater.from(context), viewType, parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindView(context, holder.itemView, holder.viewFinder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewFinder viewFinder;

        public ViewHolder(View itemView) {
            super(itemView);
            // Made once per holder and reused on every later bind of that row.
            viewFinder = new ViewFinder(itemView);
        }
    }
}

/*
 * Backs a RecyclerView of MosaicTemplate icons. Binding picks each row's icon from selectedIndex.
 * A click on another row moves the selection, redraws the old and new rows, and passes the new
 * position to the listener.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Single-selection list. Each item shows the selectedIconRes image when selected and iconRes
 * otherwise.
 */
public class GridTypeAdapter extends RecyclerView.Adapter<GridTypeAdapter.GridTypeViewHolder> {
    private MosaicTemplate[] items = null;
    private LayoutInflater inflater = null;

    private OnTypeClickListener listener;
    /**
     * Starts at index 6, so the seventh template shows as selected until a click; with fewer than
     * seven items, none does.
     */
    private int selectedIndex=6;

    public GridTypeAdapter(Context context, MosaicTemplate[] items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public GridTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the inflater does not apply layout params from the item's
        // root element.
        View view = inflater.inflate(R.layout.grid_type_item, null);
        GridTypeViewHolder holder = new GridTypeViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.iv_lattice);
        return holder;
    }

    @Override
    public void onBindViewHolder(GridTypeViewHolder holder, final int position) {
        if(selectedIndex==position){
            holder.imageView.setImageResource(items[position].selectedIconRes);
        }else{
            holder.imageView.setImageResource(items[position].iconRes);
        }
        // position is captured when the row is bound. Clicking the row that is already selected
        // does nothing, and the listener is optional.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(selectedIndex!=position){
                    int lastIndex=selectedIndex;
                    selectedIndex=position;
                    notifyItemChanged(lastIndex);
                    notifyItemChanged(selectedIndex);
                    if(listener!=null){
                        listener.onTypeSelected(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    public static class GridTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        GridTypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnTypeClickListener {
        void onTypeSelected(int type);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener){
        this.listener=listener;
    }
}

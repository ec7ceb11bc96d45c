/*
 * RecyclerView adapter for a three-column grid of watermark thumbnails loaded from the app's
 * assets. Each row's image name comes from an int in the watermarks array. The row at
 * selectedIndex shows a check mark. Taps go to a WatermarkClickListener as positions. Each bind
 * also sets 1 dp right and bottom padding, left off on the grid's outer edges, so cells are
 * divided by thin gaps.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;

public class WatermarkAdapter extends RecyclerView.Adapter {

    /**
     * Each value becomes part of an asset name; for example, 3 loads "watermark3" from
     * "watermark/". A null array gives zero items.
     */
    private int[] watermarks = null;

    private LayoutInflater inflater = null;
    private Context context = null;

    private WatermarkClickListener listener;

    /**
     * Starts at 0, so the first row is checked until setSelectedPosition is called.
     */
    private int selectedIndex = 0;

    public WatermarkAdapter(Context context, int[] watermarks) {
        this.context = context;
        this.watermarks = watermarks;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WatermarkViewHolder) holder, position);
    }

    public void setSelectedPosition(int index) {
        selectedIndex = index;
    }

    public WatermarkViewHolder createHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.item_watermark, null);
        final WatermarkViewHolder holder = new WatermarkViewHolder(view);

        holder.icon = (ImageView) view.findViewById(R.id.iv_watermark);
        holder.selectedMark = (ImageView) view.findViewById(R.id.iv_choosed);

        return holder;
    }

    public void bindViewHolder(final WatermarkViewHolder holder, final int position) {

        CameraUtils.loadImageFromAsset(context, "watermark/", "watermark" + watermarks[position], holder.icon,"");

        // Only the row at selectedIndex shows the check mark; setSelectedPosition does not refresh
        // rows already bound.
        if (selectedIndex == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // three-column grid: no right padding on the last column, no bottom padding on the last row
        int padding = CameraUtils.dpToPx(context, 1);
        // Positions 2, 5, 8 and so on form the third column, which gets no right padding.
        int paddingRight = (position % 3 == 2 ? 0 : padding);
        // rows is the index of the last grid row. With 7 items, 7 % 3 = 1, so rows = 2 and only
        // position 6 (above 5) loses its bottom padding. With 9 items, rows = 9 / 3 - 1 = 2, so
        // positions 6 to 8 do.
        int rows = getItemCount() % 3 == 0 ? getItemCount() / 3 - 1 : getItemCount() / 3;
        int paddingBottom = (position > rows * 3 - 1 ? 0 : padding);

        // Left and top stay 0, so each 1 dp gap comes from one cell's right or bottom edge.
        holder.itemView.setPadding(0, 0, paddingRight, paddingBottom);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps.
                if (null != listener) {
                    listener.onClick(position);
                }
            }
        });
    }

    /**
     * Passing null turns tap reporting off.
     */
    public void setClickListener(WatermarkClickListener listener) {
        this.listener = listener;
    }

    public static class WatermarkViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        ImageView selectedMark;

        WatermarkViewHolder(View v) {
            super(v);
        }

    }


    @Override
    public int getItemCount() {
        return (watermarks == null ? 0 : watermarks.length);
    }

    public interface WatermarkClickListener {
        void onClick(int position);
    }
}

/*
 * Shows a list of colour swatches in a RecyclerView, one row per int in the colour array given at
 * construction. RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to
 * createHolder and bindHolder; bindHolder sizes and paints each swatch and wires its click to the
 * listener set through setListener. release drops the context and inflater, so no rows may be
 * created or bound after it.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;

public class ColorAdapter extends RecyclerView.Adapter {
    private int[] colors = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    private ColorClickListener listener;
    private static int iconSize = 0;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        // iconSize is static, so every new instance overwrites the same shared value with 24dp
        // converted to pixels.
        iconSize = CameraUtils.dpToPx(context, 24.0F);
        inflater = LayoutInflater.from(context);
    }

    public ColorViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_color, null);
        ColorViewHolder colorViewHolder = new ColorViewHolder(view);
        colorViewHolder.colorView = (ImageView) view.findViewById(R.id.iv_color);
        colorViewHolder.container = (FrameLayout) view.findViewById(R.id.fl_color);
        colorViewHolder.background = view.findViewById(R.id.ll_bg);
        return colorViewHolder;
    }

    public void bindHolder(final ColorViewHolder holder, final int position) {
        int color = colors[position];
        // Rows are recycled, so the background layer is hidden first and only shown again for the
        // -1 entry below.
        holder.background.setVisibility(View.GONE);
        int selectedSize = CameraUtils.dpToPx(context, 30.0F);
        int size = CameraUtils.dpToPx(context, 32.0F);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.colorView.getLayoutParams();
        // An entry of -1 gets the visible background layer and a 30dp swatch; every other colour
        // gets a 32dp swatch.
        if (colors[position] == -1){
            holder.background.setVisibility(View.VISIBLE);
            params.width = selectedSize;
            params.height = selectedSize;
        }else {
            params.width = size;
            params.height = size;
        }
        holder.colorView.setLayoutParams(params);
        holder.colorView.setImageBitmap(null);
        // The int is used directly as the ARGB background colour; the line before clears any
        // bitmap a recycled view may still show.
        holder.colorView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. The listener is called without a
                // check, so setListener must run before the first click; notifyDataSetChanged then
                // rebinds every row.
                listener.onColorSelected(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list instead of an exception.
        return colors == null ? 0 : colors.length;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView colorView;

        FrameLayout container;

        View background;

        ColorViewHolder(View view) {
            super(view);
        }
    }

    public void setListener(ColorClickListener listener) {
        this.listener = listener;
    }

    public interface ColorClickListener {
        void onColorSelected(int position);
    }

    /**
     * After this the adapter holds no context or inflater, and createHolder and bindHolder would
     * dereference null, so call it only once the list no longer uses this adapter.
     */
    public void release() {
        inflater = null;
        context = null;
    }
}

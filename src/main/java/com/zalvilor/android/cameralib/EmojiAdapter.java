/*
 * Lists emoji images in a RecyclerView, one row per int id. createHolder inflates the item layout
 * and keeps its image view; bindHolder has CameraUtils load the asset for that id into it and
 * routes clicks to the optional listener. release drops the context and inflater that both steps
 * depend on.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;

public class EmojiAdapter extends RecyclerView.Adapter {
    private int[] emojiIds = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    private EmojiClickListener listener;

    public EmojiAdapter(Context context, int[] emojiIds) {
        this.context = context;
        this.emojiIds = emojiIds;
        inflater = LayoutInflater.from(context);
    }

    public EmojiViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_emoji, null);
        EmojiViewHolder emojiViewHolder = new EmojiViewHolder(view);

        emojiViewHolder.emojiImage = (ImageView) view.findViewById(R.id.iv_emoji);

        return emojiViewHolder;
    }

    public void bindHolder(final EmojiViewHolder holder, final int position) {
        // The int id is turned into a string by concatenation and passed as the asset name under
        // the "emoji/" folder, so id 7 asks for "7".
        CameraUtils.loadImageFromAsset(context, "emoji/" , emojiIds[position] + "", holder.emojiImage, "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setListener, or after it is set to null, are ignored rather than
                // failing.
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EmojiViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null id array gives zero rows.
        return emojiIds == null ? 0 : emojiIds.length;
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {

        ImageView emojiImage;

        EmojiViewHolder(View view) {
            super(view);
        }
    }

    public void setListener(EmojiClickListener listener) {
        this.listener = listener;
    }

    public interface EmojiClickListener {
        void onClick(int position);
    }

    /**
     * After this, binding a row would pass a null context to the loader, so call it only once the
     * list no longer uses this adapter.
     */
    public void release() {
        inflater = null;
        context = null;
    }
}

/*
 * Builds the list of sticker identifiers once in the constructor, according to the sticker type,
 * then binds each one to an image view. Type 0 loads files from disk with Glide, and types 1 to 3
 * load numbered images from the emoji/, msg/ or face/ asset folders through CameraUtils. A tap
 * passes the identifier and type to an optional listener. release empties the list, clears Glide's
 * memory cache and drops the fragment.
 */
package com.garleTia.android.instacam.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.garleTia.android.instacam.R;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Number of numbered asset stickers per type, so for example type 1 lists "1" through "118".
     */
    private static final int EMOJI_COUNT = 118;
    private static final int MSG_COUNT = 21;
    private static final int FACE_COUNT = 69;
    private Fragment fragment;
    private ArrayList<String> stickerNames;
    private OnStickerClickListener clickListener;
    private int stickerType;

    // type 0 lists the alice files on disk, types 1 to 3 are numbered asset stickers
    public StickerAdapter(String materialFolder, int type, Fragment fragment) {
        stickerNames = new ArrayList<String>();
        stickerType = type;
        this.fragment = fragment;
        switch (type) {
            case 0:
                // Probes alice1.png, alice2.png and so on, stopping at the first missing file. If
                // alice1 to alice3 exist and alice4 does not, three paths are kept and any later
                // files are skipped. materialFolder is joined directly to the file name, so it
                // must end with a separator.
                int i = 1;
                File file = new File(materialFolder + "alice" + i + ".png");
                while (file.exists()) {
                    stickerNames.add(file.getAbsolutePath());
                    i++;
                    file = new File(materialFolder + "alice" + i + ".png");
                }
                break;
            case 1:
                // Asset types store only the number as text; the folder is added at bind time. Any
                // type outside 0 to 3 leaves the list empty.
                for (int j = 0; j < EMOJI_COUNT; j++) {
                    stickerNames.add("" + (j + 1));
                }
                break;
            case 2:
                for (int j = 0; j < MSG_COUNT; j++) {
                    stickerNames.add("" + (j + 1));
                }
                break;
            case 3:
                for (int j = 0; j < FACE_COUNT; j++) {
                    stickerNames.add("" + (j + 1));
                }
                break;
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_material, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        // A position of -1 is ignored, leaving the holder as it was.
        if (position == -1) {
            return;
        }
        switch (stickerType) {
            case 0:
                // Disk stickers fall back to the icon_alice drawable if the file cannot be loaded.
                Glide.with(fragment)
                        .load(new File(stickerNames.get(position)))
                        .error(R.drawable.icon_alice)
                        .into(holder.image);
                break;
            case 1:
                CameraUtils.loadImageFromAsset(fragment.getActivity(), "emoji/", stickerNames.get(position), holder.image, "");
                break;
            case 2:
                CameraUtils.loadImageFromAsset(fragment.getActivity(), "msg/", stickerNames.get(position), holder.image, "");
                break;
            case 3:
                CameraUtils.loadImageFromAsset(fragment.getActivity(), "face/", stickerNames.get(position), holder.image, "");
                break;
        }
        // The listener is read at click time, so it can be set after rows are bound; with none
        // set, taps do nothing. The position is the one captured at bind.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onStickerClick(stickerNames.get(position), stickerType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerNames.size();
    }

    /**
     * Clears Glide's memory cache, empties the list so the item count becomes 0, drops the
     * fragment reference and requests a garbage collection.
     */
    public void release() {
        Glide.get(fragment.getContext()).clearMemory();
        stickerNames.clear();
        fragment = null;
        System.gc();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.iv_emoji);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnStickerClickListener(OnStickerClickListener listener) {
        clickListener = listener;
    }

    public interface OnStickerClickListener {
        /**
         * Receives the file path for type 0 or the asset number for types 1 to 3, together with
         * the type.
         */
        void onStickerClick(String sticker, int type);
    }

}

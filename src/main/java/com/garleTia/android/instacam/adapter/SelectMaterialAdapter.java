/*
 * Shows materials from a DownLoadMaterialArrayList as rows with a cover, a name and a select
 * toggle. The selection list belongs to the caller and is changed in place on each tap, so the
 * caller reads the result through its own reference. The icon for each row is chosen from whether
 * that list contains the material.
 */
package com.garleTia.android.instacam.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvilor.android.cameralib.MaterialItemData;
import com.garleTia.android.instacam.DownLoadMaterialArrayList;
import com.garleTia.android.instacam.R;

import java.util.ArrayList;

public class SelectMaterialAdapter extends RecyclerView.Adapter<SelectMaterialAdapter.SelectMaterialViewHolder> {
    /**
     * List rows are read from by position; null gives no rows.
     */
    private DownLoadMaterialArrayList<MaterialItemData> materialList;
    private Activity activity;
    /**
     * Shared with the caller, not copied; membership uses MaterialItemData's equals.
     */
    private ArrayList<MaterialItemData> selectedMaterials;

    public SelectMaterialAdapter(Activity activity, DownLoadMaterialArrayList<MaterialItemData> materials, ArrayList<MaterialItemData> selected) {
        materialList = materials;
        this.activity = activity;
        selectedMaterials = selected;
    }

    @Override
    public SelectMaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_material, parent, false);
        return new SelectMaterialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectMaterialViewHolder holder, int position) {
        final MaterialItemData material = materialList.get(position);
        // Cover loads are center-cropped, with placeholder and error drawables, and the
        // transformed result is cached on disk.
        Glide.with(activity).load(material.getCoverImgUrl())
                .placeholder(R.drawable.icon_material_downloading)
                .error(R.drawable.icon_material_downlond_fail)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(holder.coverImage);
        // The icon is set on every bind, so recycled rows never keep a previous row's selection.
        if (selectedMaterials.contains(material)) {
            holder.selectImage.setImageResource(R.drawable.icon_selected);
        } else {
            holder.selectImage.setImageResource(R.drawable.icon_circle_unselected);
        }
        holder.nameText.setText(material.getMaterialName());
        // A tap toggles membership in the shared list, then a full refresh redraws the icons.
        // Repeated taps alternate add and remove, so the material never appears twice.
        holder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMaterials.contains(material)) {
                    selectedMaterials.remove(material);
                } else {
                    selectedMaterials.add(material);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe count; a missing list shows an empty RecyclerView.
        return materialList == null ? 0 : materialList.size();
    }

    static class SelectMaterialViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ImageView selectImage;
        public TextView nameText;

        public SelectMaterialViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            this.selectImage = (ImageView) itemView.findViewById(R.id.iv_select);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}

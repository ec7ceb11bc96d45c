/*
 * RecyclerView adapter that shows one icon per PackeInfoBean entry and reports taps by position to
 * a ShareClickListener. onCreateViewHolder and onBindViewHolder hand off to the public
 * createHolder and bindViewHolder. bindViewHolder takes the icon from the installed app when
 * packageName is set, or from iconResId when it is not.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PackeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself; a null argument becomes an empty list, so items is never
     * null after construction.
     */
    List<PackeInfoBean> items = null;

    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * May stay null; taps are ignored until setListener is called. It is read at tap time, so rows
     * bound earlier still reach a listener set later.
     */
    private ShareClickListener listener;

    public ShareAdapter(Activity activity, List<PackeInfoBean> pkinfos) {
        context = activity;
        inflater = LayoutInflater.from(activity);

        if (pkinfos != null) {
            items = pkinfos;
        } else {
            items = new ArrayList<PackeInfoBean>();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ShareViewHolder) holder, position);
    }

    public ShareViewHolder createHolder(ViewGroup parent, int viewType) {

        // A null parent means the root layout_ attributes of item_share are not applied.
        final View view = inflater.inflate(R.layout.item_share, null);
        final ShareViewHolder holder = new ShareViewHolder(view);

        holder.icon = (ImageView) view.findViewById(R.id.iv_icon);

        return holder;
    }

    /**
     * Throws IndexOutOfBoundsException if position is past the end of items.
     */
    public void bindViewHolder(final ShareViewHolder holder, final int position) {
        PackeInfoBean pinfo = items.get(position);
        if (!TextUtils.isEmpty(pinfo.packageName)) {
            holder.icon.setImageDrawable(CameraUtils.getAppIcon(context, pinfo.packageName));
        } else {
            holder.icon.setImageResource(pinfo.iconResId);
        }
        // A new click listener replaces the old one on each bind, so a recycled row reports its
        // current position. That position is the one captured at bind time, and it goes stale if
        // items change without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(position);
                }
            }
        });
    }

    public void setListener(ShareClickListener listener) {
        this.listener = listener;
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        ShareViewHolder(View v) {
            super(v);
        }

    }


    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    public interface ShareClickListener {
        void onClick(int position);
    }
}

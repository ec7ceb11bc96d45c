/*
 * Adapts a list of PackeInfoBean entries for an AdapterView, one row per entry with an icon and a
 * name. getView recycles rows: it keeps the looked-up views in a holder stored on the row's tag.
 * The icon comes from the installed app named by packageName, or from iconResId when that name is
 * empty.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PackeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PackageListAdapter extends BaseAdapter {


    /**
     * The caller's list is held directly, so later changes to it show up in getCount and getView.
     * A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
     */
    List<PackeInfoBean> items = null;

    private LayoutInflater inflater = null;
    private Context context = null;

    public PackageListAdapter(Activity activity, List<PackeInfoBean> pkinfos) {
        context = activity;
        inflater = LayoutInflater.from(activity);

        if (pkinfos != null) {
            items = pkinfos;
        } else {
            items = new ArrayList<PackeInfoBean>();
        }

    }


    @Override
    public Object getItem(int position) {
        return getPackageInfo(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any pos outside 0 to getCount() - 1.
     */
    public PackeInfoBean getPackageInfo(int pos) {
        return items.get(pos);
    }


    @Override
    public long getItemId(int position) {
        // The id is only the position, so one entry's id changes when earlier entries are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PackageViewHolder holder;
        View view = convertView;
        // A new row is inflated and its views are found once; a recycled row reuses the holder
        // from its tag and skips the findViewById calls.
        if (view == null) {
            holder = new PackageViewHolder();

            // With a null parent, the layout_ attributes on the root of item_share are not applied
            // as layout params.
            view = inflater.inflate(R.layout.item_share, null);

            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (PackageViewHolder) view.getTag();
        }
        PackeInfoBean pinfo = getPackageInfo(position);
        Drawable appIcon = CameraUtils.getAppIcon(context,pinfo.packageName);
        // Entries with a package name show that app's icon; entries without one fall back to
        // iconResId.
        if(!TextUtils.isEmpty(pinfo.packageName)){
            holder.icon.setImageDrawable(appIcon);
        }else{
            holder.icon.setImageResource(pinfo.iconResId);
        }

        holder.title.setText(pinfo.appName);

        return view;
    }

    /**
     * Caches one row's icon and title views so rebinding a recycled row is just two setter calls.
     */
    private class PackageViewHolder {
        ImageView icon;
        TextView title;
    }

}

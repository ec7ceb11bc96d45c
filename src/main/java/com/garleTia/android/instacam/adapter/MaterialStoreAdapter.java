/*
 * Shows a list of downloadable material packages in a RecyclerView whose last entry is a load-more
 * footer row. Each item row shows its cover, a newest badge, price, name and size, plus a control
 * that starts or cancels an OkHttp download of the package zip. A finished zip is unzipped into a
 * folder named from the md5 of the cover url and recorded in the activity's downloaded list. The
 * download callbacks share several pieces of state: downloadUrls, cancledUrls, downloadingCount,
 * and an isUpdate flag that refreshHandler raises to limit progress redraws to one per second.
 * After cancelAll, the callbacks only clean up and count themselves toward threadCount.
 */
package com.garleTia.android.instacam.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvilor.android.cameralib.MaterialItemData;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.garleTia.android.instacam.CommonUtils;
import com.garleTia.android.instacam.MaterialStoreActivity;
import com.garleTia.android.instacam.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class MaterialStoreAdapter extends RecyclerView.Adapter<MaterialStoreAdapter.MaterialViewHolder> {

    //item view type
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_EXTRA = 2;
    private static final int STATE_NONE = 0;
    private static final int PRICE_FREE = 1;
    private static final int BUTTON_AD = 1;
    private static final int BUTTON_INTEGRAL = 2;
    private static final int BUTTON_MONEY = 3;
    private static final int HANDLER_MSG = 0;
    private static final int HANDLER_DELAY_TIME = 1000;
    private static final String HANDLER_KEY = "num";
    /**
     * Type stored in the new MaterialItemData that is put on the activity's downloaded list when a
     * download succeeds.
     */
    private int materialType;
    /**
     * Cutoff time; each item's create time is compared against it to decide the newest badge.
     */
    private String cuttOffTime;
    /**
     * Computed once in the constructor; when false, no row shows the newest badge.
     */
    private boolean isCurrentMonthMaterial;
    private Fragment fragment;
    private RecyclerView recyclerView;
    private ArrayList<MaterialItemData> materials;
    /**
     * Cover urls of downloads cancelled by the user, so their later error callbacks show no
     * failure toast.
     */
    private ArrayList<String> cancledUrls = new ArrayList<String>();
    /**
     * Cover urls of downloads that have started and not yet succeeded, failed or been cancelled.
     * cancelAll takes its size as threadCount, and the list is set to null once every stopped
     * download has reported back.
     */
    private ArrayList<String> downloadUrls;
    // number of downloads currently running
    private int downloadingCount = 0;
    /**
     * Counts callbacks that arrive after cancelAll; it is reset to 0 there and compared with
     * threadCount.
     */
    private int finishedThread = 0;
    /**
     * Number of downloads that were still running when cancelAll ran.
     */
    private int threadCount;
    /**
     * Becomes true once HANDLER_DELAY_TIME has passed since the last progress redraw; inProgress
     * consumes it.
     */
    private boolean isUpdate = false;
    /**
     * Set by cancelAll; after that, callbacks skip row updates and only release state.
     */
    private boolean isStopped = false;

    /**
     * A Handler created with no arguments is bound to the looper of the thread that builds the
     * adapter. Each HANDLER_MSG only raises isUpdate, so the next progress callback triggers one
     * redraw.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG:
                    isUpdate = true;
                    break;
            }
        }
    };


    /**
     * The current-month flag comes from comparing time with cutoffTime once here; bindMaterialItem
     * reads it for every row.
     */
    public MaterialStoreAdapter(Fragment fragment, RecyclerView recyclerView, String cutoffTime, String time, int type) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.materialType = type;
        this.cuttOffTime = cutoffTime;
        isCurrentMonthMaterial = CommonUtils.isAfter(time, cutoffTime);
        downloadUrls = new ArrayList<String>();
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialViewHolder holder;
        // Any view type other than the footer inflates the item layout. The view type is also
        // passed to the holder so it looks up the child views of the matching layout.
        switch (viewType) {
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
                holder = new MaterialViewHolder(itemView, viewType);
                break;
            case VIEW_TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_footview, parent, false);
                holder = new MaterialViewHolder(footerView, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MaterialViewHolder holder, final int position) {
        // Every position, including the footer, reads its entry from materials. The last entry
        // carries the footer's visibility and text rather than a material.
        final MaterialItemData data = materials.get(position);
        // Only positions before the last are material rows, which matches getItemViewType.
        if (position < getItemCount() - 1) {
            bindMaterialItem(holder, data);
            // The state is reconciled with the activity's downloaded list on every bind. An item
            // in that list is forced to 2, and an item still marked 2 but no longer in the list
            // goes back to not downloaded with progress 0.
            if (((MaterialStoreActivity) fragment.getActivity()).getDownloadedMaterials().contains(data)) {
                data.setDownLoadState(2);
            } else if (data.getDownLoadState() == 2) {
                data.setDownLoadState(STATE_NONE);
                data.setDownLoadProgress(0);
            }
            // download state: 1 downloading, 2 downloaded, anything else not downloaded
            switch (data.getDownLoadState()) {
                default:
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadStateText.setText(fragment.getResources().getString(R.string.material_downlaod));
                    holder.downloadStateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starting a download marks the item, records its cover url, counts it
                            // as running and restarts the one-second redraw timer. Clearing
                            // isUpdate means the first progress redraw waits for that timer. The
                            // refresh rebinds this row into case 1, which shows the cancel button.
                            data.setDownLoadState(1);
                            data.setDownLoadProgress(0);
                            downloadUrls.add(data.getCoverImgUrl());
                            refreshHandler.removeCallbacksAndMessages(null);
                            refreshHandler.sendEmptyMessageDelayed(HANDLER_MSG, HANDLER_DELAY_TIME);
                            downloadingCount++;
                            isUpdate = false;
                            notifyDataSetChanged();
                            // The request tag is the position followed by the package url, so
                            // position 3 with url U gives "3U". Cancel rebuilds the same string
                            // from the position captured here. The zip is written as the item id
                            // plus ".zip" in the app's files directory.
                            OkHttpUtils
                                    .get()
                                    .url(data.getResPackageUrl())
                                    .tag(position + data.getResPackageUrl())
                                    .build()
                                    .execute(new FileCallBack(fragment.getActivity().getFilesDir().getAbsolutePath(), data.getId() + ".zip") {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // Normal failure path while the adapter is still
                                            // running: the row goes back to not downloaded with
                                            // progress 0.
                                            if (!isStopped) {
                                                data.setDownLoadProgress(0);
                                                data.setDownLoadState(STATE_NONE);
                                                notifyDataSetChanged();
                                                // A user cancel also arrives here; cancel cleared
                                                // its url and counted it down already, so only the
                                                // marker is reset and no toast is shown.
                                                if (cancledUrls.contains(data.getCoverImgUrl())) {
                                                    cancledUrls.remove(data.getCoverImgUrl());
                                                } else {
                                                    // A real failure leaves the running count here. When
                                                    // the last running download ends, the pending redraw
                                                    // messages are dropped.
                                                    downloadingCount--;
                                                    if (downloadingCount == 0 && refreshHandler != null) {
                                                        refreshHandler.removeCallbacksAndMessages(null);
                                                    }
                                                    downloadUrls.remove(data.getCoverImgUrl());
                                                    // The failure toast needs a fragment that is
                                                    // attached and still has its activity.
                                                    if (fragment != null && !fragment.isDetached() && fragment.getActivity() != null) {
                                                        Toast.makeText(fragment.getActivity(), String.format(fragment.getString(R.string.down_load_fail), data.getMaterialName()), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else {
                                                // After cancelAll, a url still in downloadUrls
                                                // belongs to one of the downloads cancelAll stopped,
                                                // so it is removed without a toast. Any other error
                                                // still shows the failure toast if the fragment is
                                                // added.
                                                if (downloadUrls.contains(data.getCoverImgUrl())) {
                                                    downloadUrls.remove(data.getCoverImgUrl());
                                                } else {
                                                    if (fragment != null && fragment.isAdded()) {
                                                        Toast.makeText(fragment.getActivity(), String.format(fragment.getString(R.string.down_load_fail), data.getMaterialName()), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                                // Each callback after the stop counts once. When the
                                                // count reaches threadCount, both lists are cleared
                                                // and set to null, so getItemCount returns 0. For
                                                // example, with three downloads running at
                                                // cancelAll, the third callback releases them.
                                                finishedThread++;
                                                if (threadCount == finishedThread) {
                                                    if (downloadUrls != null) {
                                                        downloadUrls.clear();
                                                        downloadUrls = null;
                                                    }
                                                    if (materials != null) {
                                                        materials.clear();
                                                        materials = null;
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onResponse(File response, int id) {
                                            if (!isStopped) {
                                                // Success marks the item downloaded, removes it from
                                                // the running set and lowers the count, stopping the
                                                // redraw timer when none remain.
                                                data.setDownLoadState(2);
                                                downloadUrls.remove(data.getCoverImgUrl());
                                                notifyDataSetChanged();
                                                downloadingCount--;
                                                if (downloadingCount == 0 && refreshHandler != null) {
                                                    refreshHandler.removeCallbacksAndMessages(null);
                                                }
                                                // The downloaded entry is prepended at index 0
                                                // before saveMaterialFile runs, because that
                                                // method's failure path removes index 0 to undo it.
                                                // Without a usable fragment, the zip is deleted
                                                // instead.
                                                if (fragment != null && !fragment.isDetached() && fragment.getActivity() != null) {
                                                    ((MaterialStoreActivity) fragment.getActivity()).getDownloadedMaterials().add(0, new MaterialItemData(data.getId(), materialType, data.getMaterialName(), data.getCoverImgUrl()));
                                                    saveMaterialFile(response, data);
                                                } else {
                                                    response.delete();
                                                }
                                            } else {
                                                response.delete();
                                                // Counted like a cancelled download, so cancelAll's
                                                // count still reaches threadCount.
                                                onError(null, null, id);
                                            }
                                        }

                                        @Override
                                        public void inProgress(float progress, long total, int id) {
                                            // progress arrives as a fraction and is stored as a
                                            // percentage, so 0.42 becomes 42 for the ProgressBar.
                                            super.inProgress(progress, total, id);
                                            if (!isStopped) {
                                                data.setDownLoadProgress((int) (progress * 100));
                                                // Redraws at most once per HANDLER_DELAY_TIME. The
                                                // flag is consumed and the timer re-armed, so
                                                // further progress waits for the next message.
                                                if (isUpdate) {
                                                    notifyDataSetChanged();
                                                    isUpdate = false;
                                                    refreshHandler.sendEmptyMessageDelayed(HANDLER_MSG, HANDLER_DELAY_TIME);
                                                }
                                            }
                                        }
                                    });
                        }
                    });
                    break;
                case 1:
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadStateText.setText(fragment.getResources().getString(R.string.material_download_cancle));
                    // The cover url goes into cancledUrls before cancelTag, so the error callback
                    // caused by the cancel finds it and skips its own count-down and toast. The
                    // running count is lowered here instead.
                    holder.downloadStateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadUrls.remove(data.getCoverImgUrl());
                            data.setDownLoadState(STATE_NONE);
                            data.setDownLoadProgress(0);
                            cancledUrls.add(data.getCoverImgUrl());
                            OkHttpUtils.getInstance().cancelTag(position + data.getResPackageUrl());
                            notifyDataSetChanged();
                            downloadingCount--;
                            if (downloadingCount == 0 && refreshHandler != null) {
                                refreshHandler.removeCallbacksAndMessages(null);
                            }
                        }
                    });
                    break;
                case 2:
                    // A downloaded row resets its progress, drops the click handler and hides the
                    // download area with INVISIBLE, which keeps its space in the layout.
                    data.setDownLoadProgress(0);
                    holder.downloadProgress.setProgress(0);
                    holder.downloadStateText.setOnClickListener(null);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.downloadLayout.setVisibility(View.INVISIBLE);
                    break;
            }
            // Only downloading rows copy the stored percentage into the progress bar; the other
            // states hide it or set it to 0.
            if (data.getDownLoadState() == 1) {
                holder.downloadProgress.setProgress(data.getDownLoadProgress());
            }
        } else {
            // The footer row's size and content follow the entry's progress-bar visibility.
            // VISIBLE gives a 35dp row with spinner and text. INVISIBLE gives a 35dp row with text
            // only. GONE gives a zero-size row so the footer takes no space.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            switch (data.getFootViewPbVisibilty()) {
                case ProgressBar.VISIBLE:
                    layoutParams.height = CameraUtils.dpToPx(fragment.getActivity(), 35.0F);
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.loadMoreProgress.setVisibility(View.VISIBLE);
                    holder.loadMoreText.setText(data.getLoadMoreText());
                    break;
                case ProgressBar.INVISIBLE:
                    layoutParams.height = CameraUtils.dpToPx(fragment.getActivity(), 35.0F);
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.loadMoreText.setText(data.getLoadMoreText());
                    holder.loadMoreProgress.setVisibility(View.GONE);
                    break;
                case ProgressBar.GONE:
                    holder.itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    break;
            }
            // The changed layout params are set back so the new size takes effect.
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    private void bindMaterialItem(MaterialViewHolder holder, MaterialItemData data) {
        // Loads the cover asynchronously with placeholder and error drawables.
        // DiskCacheStrategy.RESULT caches the transformed image rather than the source.
        Glide.with(fragment)
                .load(data.getCoverImgUrl())
                .crossFade()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.icon_material_downloading)
                .error(R.drawable.icon_material_downlond_fail)
                .into(holder.coverImage);
        // The badge shows only when the adapter-wide flag is set and the item's create time passes
        // isAfter against the cutoff.
        if (isCurrentMonthMaterial) {
            if (CommonUtils.isAfter(data.getCreateTime(), cuttOffTime)) {
                holder.newestBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newestBadge.setVisibility(View.GONE);
            }
        } else {
            holder.newestBadge.setVisibility(View.GONE);
        }
        // price type: 1 free, 2 free with ad, 3 score, 4 money
        switch (data.getPriceType()) {
            case 1:
                holder.priceText.setText(fragment.getResources().getString(R.string.material_price_free));
                break;
            case 2:
                holder.priceText.setText(fragment.getResources().getString(R.string.material_price_free_ad));
                break;
            case 3:
                // Score prices put the number before the score label, while money prices put the
                // money label before the number.
                holder.priceText.setText(data.getPrice() + fragment.getResources().getString(R.string.material_price_score));
                break;
            case 4:
                holder.priceText.setText(fragment.getResources().getString(R.string.material_price_money) + data.getPrice());
                break;
        }
        holder.nameText.setText(data.getMaterialName());
        // The package size is shown through CommonUtils.formatFileSize.
        holder.sizeText.setText(CommonUtils.formatFileSize(data.getPackageSize()));
    }

    /**
     * Unzips the downloaded package into the files directory plus SELFIE_DIR_NAME plus the md5 of
     * the cover url, creating the folder first, and then deletes the zip. When the activity's
     * downloadRequested flag is set, the item is also added to its newMaterials. On IOException,
     * it shows a toast, deletes the zip and removes the entry onResponse just prepended at index
     * 0.
     */
    private void saveMaterialFile(File response, MaterialItemData data) {
        try {
            File dest = new File(fragment.getActivity().getFilesDir() + CommonUtils.SELFIE_DIR_NAME + CommonUtils.md5(data.getCoverImgUrl()) + "/");
            if (!dest.exists()) {
                dest.mkdirs();
            }
            CommonUtils.unzipMaterial(response.getAbsolutePath(), fragment.getActivity().getFilesDir() + CommonUtils.SELFIE_DIR_NAME + CommonUtils.md5(data.getCoverImgUrl()) + "/");
            response.delete();
            if (((MaterialStoreActivity) fragment.getActivity()).downloadRequested) {
                ((MaterialStoreActivity) fragment.getActivity()).newMaterials.add(data);
            }
        } catch (IOException e) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.zip_unuse), Toast.LENGTH_SHORT).show();
            if (response.exists()) {
                response.delete();
            }
            ((MaterialStoreActivity) fragment.getActivity()).getDownloadedMaterials().remove(0);
        }
    }

    @Override
    public int getItemCount() {
        // Includes the footer entry; 0 before setMaterials and after cancelAll's cleanup has set
        // the list to null.
        return materials == null ? 0 : materials.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so a one-entry list shows only the footer.
        return position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    /**
     * Keeps the caller's list reference, whose last entry must be the footer entry, and refreshes
     * every row.
     */
    public void setMaterials(ArrayList<MaterialItemData> list) {
        this.materials = list;
        notifyDataSetChanged();
    }

    /**
     * isStopped is set first so callbacks arriving during the cancel take the stopped paths.
     * threadCount is taken from downloadUrls before any cancel. Each material whose cover url is
     * running is cancelled with its index followed by its package url. Pending redraw messages are
     * then dropped and a garbage collection is requested.
     */
    public void cancelAll() {
        isStopped = true;
        finishedThread = 0;
        Glide.get(fragment.getActivity()).clearMemory();
        if (downloadUrls != null) {
            OkHttpUtils instance = OkHttpUtils.getInstance();
            threadCount = downloadUrls.size();
            // download tags are the adapter position followed by the package url
            for (int i = 0; materials != null && i < materials.size(); i++) {
                if (downloadUrls.contains(materials.get(i).getCoverImgUrl())) {
                    instance.cancelTag(i + materials.get(i).getResPackageUrl());
                }
            }
        }
        refreshHandler.removeCallbacksAndMessages(null);
        System.gc();
    }

    /**
     * Holds the views of either the item or the footer layout; the fields of the other layout stay
     * null.
     */
    static class MaterialViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ImageView newestBadge;
        public TextView priceText;
        public TextView downloadStateText;
        public ProgressBar downloadProgress;
        public TextView nameText;
        public TextView sizeText;
        private FrameLayout downloadLayout;
        public ProgressBar loadMoreProgress;
        public TextView loadMoreText;

        MaterialViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    this.coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
                    this.newestBadge = (ImageView) itemView.findViewById(R.id.iv_newest);
                    this.priceText = (TextView) itemView.findViewById(R.id.tv_money);
                    this.downloadStateText = (TextView) itemView.findViewById(R.id.tv_download_state);
                    this.downloadProgress = (ProgressBar) itemView.findViewById(R.id.pb_item_download);
                    this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
                    this.sizeText = (TextView) itemView.findViewById(R.id.tv_size);
                    this.downloadLayout = (FrameLayout) itemView.findViewById(R.id.fl_download);
                    break;
                case VIEW_TYPE_FOOTER:
                    loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.pb_loadmore);
                    loadMoreText = (TextView) itemView.findViewById(R.id.tv_loading);
                    break;
                default:
                    break;
            }
        }
    }
}

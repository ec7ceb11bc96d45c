/*
 * Shows one tab of a paged material list fetched from the server and loads more pages as the user
 * scrolls. The first page loads once the fragment has a view and is visible to the user, from
 * onViewCreated or setUserVisibleHint, with the loading flag keeping both from firing. Later pages
 * load when scrolling stops on the last row. Results accumulate in materialData, whose item list,
 * after a successful first load, ends in a single footer item (loading, no more data or load
 * failed) that each load-more step removes before appending and then replaces. A failed first load
 * shows a retry layout, and destroyData sets a flag that makes late callbacks do nothing.
 */
package com.garleTia.android.instacam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalvilor.android.cameralib.MaterialItemData;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.gallery.SystemUtils;
import com.garleTia.android.instacam.adapter.MaterialStoreAdapter;
import com.garleTia.android.instacam.bean.MaterialData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 素材商城页面
 */
public class MaterialFragment extends Fragment {

    /**
     * Keys for the arguments Bundle; token and imei are stored under literal keys instead.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MATERIAL_TYPE = "mt";

    /**
     * Form parameter names sent with every list request in loadMaterials.
     */
    private static final String PARAM_USER = "u";
    private static final String PARAM_PACKAGE_NAME = "pn";
    private static final String PARAM_PAGE = "p";
    private static final String PARAM_VERSION = "v";
    private static final String PARAM_DEVICE_TYPE = "dit";
    private static final String PARAM_TOKEN = "tk";
    private static final String PARAM_IMEI = "mi";
    private static final String PARAM_LANGUAGE = "lc";
    private static final String PARAM_PAGE_SIZE = "ps";
    private static final String PARAM_MATERIAL_TYPE = "mt";

    private static final String ARG_CREATE_TIME = "newtabcreatetiem";

    /**
     * Fallback for cutoffTime when no time is stored for this material type.
     */
    private static final String DEFAULT_CREATE_TIME = "1990-07-24 00:00:00";

    private String title;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private LinearLayout refreshLayout;

    private MaterialStoreAdapter adapter;
    private String createTime;
    /**
     * Read from preferences under "material_fragment_data" plus the material type and passed to
     * the adapter; a successful first load stores createTime under the same key for the next
     * creation.
     */
    private String cutoffTime;
    private int materialType = 1;
    private String token;
    private String imei;
    /**
     * Page to request next; set to 1 before every first-page load and advanced in onResponse.
     */
    private int page = 1;
    /**
     * True while a load-more request is in flight, so the scroll listener does not start another.
     */
    private boolean loadingMore = false;
    /**
     * Set once a response shows that all items have been fetched; it stops further load-more
     * requests.
     */
    private boolean noMoreData = false;
    private MaterialData materialData;
    /**
     * True while a first-page request is in flight; cleared when that request's error or response
     * arrives.
     */
    private boolean loading;

    /**
     * Set by destroyData; both callbacks check it, so a response arriving after teardown touches
     * no views or data.
     */
    private boolean destroyed = false;

    public static MaterialFragment newInstance(String title, int materialType,
                                               String token, String imei, String createTime) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_MATERIAL_TYPE, materialType);
        args.putString("token", token);
        args.putString("imei", imei);
        args.putString(ARG_CREATE_TIME, createTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called as the fragment is shown or hidden, for example as a pager tab. Becoming visible with
     * a view and no data starts a first-page load unless one is already running; becoming hidden
     * only hides the retry layout.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            if (materialData == null || materialData.getData() == null) {
                if (!loading) {
                    page = 1;
                    loadMaterials(false);
                    loading = true;
                }
            }
        } else {
            if (refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString(ARG_TITLE);
        materialType = getArguments().getInt(ARG_MATERIAL_TYPE);
        token = getArguments().getString("token");
        imei = getArguments().getString("imei");
        createTime = getArguments().getString(ARG_CREATE_TIME);
        cutoffTime = PreferenceHelper.getString(getActivity(), "material_fragment_data" + materialType,
                DEFAULT_CREATE_TIME);
        loading = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        progressBar = (ProgressBar) view.findViewById(R.id.pb_material);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_material);
        refreshLayout = (LinearLayout) view.findViewById(R.id.ll_material_fragment_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The adapter is kept in a field and survives view recreation, so it is built once per
        // fragment unless destroyData has cleared it.
        if (adapter == null) {
            adapter = new MaterialStoreAdapter(this,
                    recyclerView, cutoffTime, createTime, materialType);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Covers the fragment already being visible when its view is created, since
        // setUserVisibleHint could not start a load before the view existed.
        if ((materialData == null || materialData.getData() == null) &&
                getUserVisibleHint() && !loading) {
            page = 1;
            loadMaterials(false);
            loading = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the view is rebuilt after data was fetched earlier, the retained items are given
        // back to the adapter instead of being fetched again.
        if (materialData != null && materialData.getData() != null && adapter != null) {
            adapter.setMaterials(materialData.getData().getItems());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests tagged with this fragment are cancelled when it pauses.
        OkHttpUtils.getInstance().cancelTag(this);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Posts a request for the current page, with ten items per page, for this material type. With
     * loadMore false it is a first-page load: the progress bar shows, the retry layout hides, and
     * the response replaces materialData. With loadMore true the response is appended to
     * materialData, whose last item must be the footer.
     */
    private void loadMaterials(final boolean loadMore) {
        if (!loadMore) {
            progressBar.setVisibility(View.VISIBLE);
            if (refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.setVisibility(View.GONE);
            }
        }

        OkHttpUtils.post().url(getResources().getString(R.string.server_url) + "api/materal/materalList")
                .tag(this)
                .addParams(PARAM_TOKEN, token)
                .addParams(PARAM_USER, String.valueOf(0))
                .addParams(PARAM_PACKAGE_NAME, getActivity().getPackageName())
                .addParams(PARAM_VERSION, PreferenceHelper.
                        getString(getContext(), "version_name",
                                SystemUtils.getAppVersionName(getContext())))
                .addParams(PARAM_DEVICE_TYPE, String.valueOf(0))
                .addParams(PARAM_IMEI, imei)
                .addParams(PARAM_PAGE, String.valueOf(page))
                .addParams(PARAM_PAGE_SIZE, String.valueOf(10))
                .addParams(PARAM_LANGUAGE, getResources().getString(R.string.material_url_param_language))
                .addParams(PARAM_MATERIAL_TYPE, String.valueOf(materialType))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!destroyed) {
                            // A failed load-more swaps the footer for a load-failed footer and
                            // clears loadingMore; page was not advanced, so the next idle scroll
                            // on the last row asks for the same page again.
                            if (loadMore) {
                                loadingMore = false;
                                materialData.getData().getItems().remove(
                                        materialData.getData().getItems().size() - 1);
                                materialData.getData().getItems().add(
                                        new MaterialItemData(View.GONE,
                                                getResources().getString(R.string.load_fail)));
                                adapter.setMaterials(materialData.getData().getItems());
                            } else {
                                progressBar.setVisibility(View.GONE);
                                showRetry();
                                loading = false;
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!destroyed) {
                            if (loadMore) {
                                loadingMore = false;
                                MaterialData nextPage = CommonUtils.parseJsonChecked(
                                        getContext(), response, MaterialData.class);
                                // An unparseable next page counts as a failure: page is
                                // decremented here and incremented again below, so the same page
                                // is requested next time.
                                if (nextPage == null || nextPage.getData() == null) {
                                    page--;
                                    materialData.getData().getItems().remove(
                                            materialData.getData().getItems().size() - 1);
                                    materialData.getData().getItems().add(
                                            new MaterialItemData(View.INVISIBLE,
                                                    getResources().getString(R.string.load_fail)));
                                    adapter.setMaterials(materialData.getData().getItems());
                                } else {
                                    //remove the loading item
                                    materialData.getData().getItems().remove(
                                            materialData.getData().getItems().size() - 1);
                                    materialData.getData().getItems().addAll(
                                            nextPage.getData().getItems());
                                    // The new footer depends on whether the pages fetched so far
                                    // cover the total. With a total of 25 and page size 10, page 2
                                    // gives 25 <= 20, false, so a loading footer is added; page 3
                                    // gives 25 <= 30, so a no-more-data footer is added and
                                    // noMoreData stops further loads.
                                    if (materialData.getData().getTotal() <=
                                            page * materialData.getData().getPageSize()) {
                                        materialData.getData().getItems().add(
                                                new MaterialItemData(View.GONE,
                                                        getResources().getString(R.string.no_more_data)));
                                        noMoreData = true;
                                    } else {
                                        materialData.getData().getItems().add(
                                                new MaterialItemData(View.VISIBLE,
                                                        getResources().getString(R.string.loading)));
                                    }
                                    adapter.setMaterials(materialData.getData().getItems());
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                // The first page replaces materialData outright; on success, the
                                // same total check picks the footer and the current createTime is
                                // stored for this material type.
                                materialData = CommonUtils.parseJsonChecked(
                                        getContext(), response, MaterialData.class);
                                if (materialData != null && materialData.getData() != null) {
                                    if (materialData.getData().getTotal() <=
                                            page * materialData.getData().getPageSize()) {
                                        materialData.getData().getItems().add(
                                                new MaterialItemData(View.GONE,
                                                        getResources().getString(R.string.no_more_data)));
                                        noMoreData = true;
                                    } else {
                                        materialData.getData().getItems().add(
                                                new MaterialItemData(View.VISIBLE,
                                                        getResources().getString(R.string.loading)));
                                    }
                                    adapter.setMaterials(materialData.getData().getItems());
                                    PreferenceHelper.putString(getActivity(),
                                            "material_fragment_data" + materialType, createTime);
                                } else {
                                    // An unparseable first page shows the retry layout, which
                                    // starts again from page 1 when tapped.
                                    showRetry();
                                }
                                loading = false;
                            }
                            // Runs after both branches, so a successful first page leaves page at
                            // 2, ready for the first load-more.
                            page++;
                        }
                    }
                });
    }

    /**
     * Shows the retry layout; tapping it restarts as a first-page load from page 1.
     */
    private void showRetry() {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadMaterials(false);
                loading = true;
            }
        });
    }

    /**
     * Records the last visible row while scrolling; when scrolling stops on the final row with no
     * load running and more data expected, it asks for the next page.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) (recyclerView.getLayoutManager()))
                    .findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // lastVisiblePosition + 1 equals the item count only when the footer row is in view,
            // for example position 10 of 11 items.
            if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisiblePosition + 1 == adapter.getItemCount() && !loadingMore && !noMoreData) {
                // With data present this is a load-more: the request is sent first, then the
                // footer is replaced by a loading footer and loadingMore is set. Without data it
                // falls back to a first-page load.
                if (materialData != null && materialData.getData() != null) {
                    //loadMore
                    loadMaterials(true);
                    //change the last item to loading
                    materialData.getData().getItems().remove(
                            materialData.getData().getItems().size() - 1);
                    materialData.getData().getItems().add(
                            new MaterialItemData(View.VISIBLE,
                                    getResources().getString(R.string.loading)));
                    adapter.setMaterials(materialData.getData().getItems());
                    loadingMore = true;
                } else {
                    page = 1;
                    loadMaterials(false);
                    loading = true;
                }
            }
        }
    };

    /**
     * Redraws all rows from the adapter's current data without fetching.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tears down for good: destroyed makes late callbacks return, adapter.cancelAll is called,
     * this fragment's tagged requests are cancelled, and the adapter is dropped so the next view
     * creation builds a new one.
     */
    public void destroyData() {
        destroyed = true;
        if (adapter != null) {
            adapter.cancelAll();
        }
        OkHttpUtils.getInstance().cancelTag(this);
        adapter = null;
        System.gc();
    }
}

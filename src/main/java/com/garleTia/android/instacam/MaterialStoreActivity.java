/*
 * Shows a tabbed store of materials whose categories come from a server. On create it reads a
 * cached token and the downloaded materials, then requests the categories. If no token is stored,
 * it fetches one, saves it under a version-keyed name and retries. Each category becomes a
 * MaterialFragment in a ViewPager linked with a TabLayout. Failures show a refresh button. The
 * destroyed flag cancels tagged requests and stops callbacks from touching views. Downloaded
 * materials are saved on exit and reloaded when DownloadMaterialActivity returns OK.
 */
package com.garleTia.android.instacam;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvilor.android.cameralib.MaterialItemData;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.gallery.SystemUtils;
import com.garleTia.android.instacam.adapter.MaterialPagerAdapter;
import com.garleTia.android.instacam.bean.MaterialItemTitleData;
import com.garleTia.android.instacam.bean.MaterialTitleData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialStoreActivity extends FragmentActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<MaterialFragment> tabFragments;
    private String token;
    /**
     * Short form-field names sent in request bodies; PARAM_TOKEN is also the JSON key read from
     * the token response.
     */
    private static final String PARAM_USER = "u";
    private static final String PARAM_PACKAGE_NAME = "pn";
    private static final String PARAM_VERSION = "v";
    private static final String PARAM_DEVICE_TYPE = "dit";
    private static final String PARAM_TOKEN = "tk";
    private static final String PARAM_MACHINE_ID = "mi";
    private static final String PARAM_LANGUAGE = "lc";
    private ProgressBar loadingBar;
    /**
     * Sent as the machine id with both requests and passed to each MaterialFragment.
     */
    private String androidId;
    /**
     * Loaded from preferences in initViews and exposed through getDownloadedMaterials. It is saved
     * back on exit and before the download screen opens, and reloaded when that screen returns OK.
     */
    private DownLoadMaterialArrayList<MaterialItemData> downloadedMaterials;
    /**
     * Replaced by an empty list each time the download screen is opened; after an OK result its
     * items are appended to downloadedMaterials.
     */
    public DownLoadMaterialArrayList<MaterialItemData> newMaterials;
    /**
     * Set by exitStore and onDestroy. Network callbacks check it and skip UI work once the store is
     * exiting.
     */
    private boolean destroyed;
    private static final int REQUEST_DOWNLOAD = 1;
    /**
     * Set when the download screen is opened and cleared only on its OK result.
     */
    public boolean downloadRequested = false;
    /**
     * Null until showRefreshButton first looks the view up, which is why the code checks for null
     * before hiding it.
     */
    private FrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_store);
        getWindow().setBackgroundDrawable(null);
        destroyed = false;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_download_material).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_titles);
        viewPager = (ViewPager) findViewById(R.id.vp_material_store);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        // The loading bar stays visible until a response or an error arrives.
        loadingBar.setVisibility(View.VISIBLE);
        // The token key is "token" followed by the version name, so version "1.2" reads
        // "token1.2". A new version therefore finds no token and fetches a fresh one.
        token = PreferenceHelper.getString(this, "token" + PreferenceHelper.getString(HiApplication.getAppContext(), "version_name", SystemUtils.getAppVersionName(this)), "");
        downloadedMaterials = new DownLoadMaterialArrayList<>();
        downloadedMaterials.addAll(PreferenceHelper.getMaterialList(this, "downloaded_materials"));
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Fallback device id when ANDROID_ID is unavailable
        if (TextUtils.isEmpty(androidId)) {
            androidId = "014603000001235";
        }
        requestMaterialTypes();
    }

    /**
     * Without a token, only a token is fetched here; handleToken calls back into this method once
     * a token is saved, so the category request carries it.
     */
    private void requestMaterialTypes() {
        if (TextUtils.isEmpty(token)) {
            requestToken();
        } else {
            // The request is tagged with this activity so that cancelTag in exitStore or onDestroy
            // drops it.
            OkHttpUtils.post()
                    .url(getResources().getString(R.string.server_url) + "api/materal/materalType")
                    .tag(this)
                    .addParams(PARAM_USER, String.valueOf(0))
                    .addParams(PARAM_PACKAGE_NAME, getPackageName())
                    .addParams(PARAM_VERSION, PreferenceHelper.getString(HiApplication.getAppContext(), "version_name", SystemUtils.getAppVersionName(this)))
                    .addParams(PARAM_DEVICE_TYPE, String.valueOf(0))
                    .addParams(PARAM_TOKEN, token)
                    .addParams(PARAM_MACHINE_ID, androidId)
                    .addParams(PARAM_LANGUAGE, getResources().getString(R.string.material_url_param_language))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleMaterialTypes(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the loader is hidden and the refresh button offered,
                            // unless the store is already exiting.
                            if (!destroyed) {
                                loadingBar.setVisibility(View.GONE);
                                showRefreshButton();
                            }
                        }

                        public void handleMaterialTypes(String response, int id) {
                            if (!destroyed) {
                                loadingBar.setVisibility(View.GONE);
                                if (refreshLayout != null) {
                                    refreshLayout.setVisibility(View.GONE);
                                }

                                // oldData is the previous accepted response cached under
                                // material_store_title; it is used only to compare create times.
                                MaterialTitleData oldData = null;
                                String oldTitleStr = PreferenceHelper.getString(MaterialStoreActivity.this, "material_store_title", "");
                                if (!TextUtils.isEmpty(oldTitleStr)) {
                                    oldData = CommonUtils.parseJsonChecked(MaterialStoreActivity.this, oldTitleStr, MaterialTitleData.class);
                                }
                                MaterialTitleData titleData = CommonUtils.parseJsonChecked(MaterialStoreActivity.this, response, MaterialTitleData.class);
                                // A response is accepted only when result is 0 and the data list
                                // is non-empty. A null parse result or any other value leads to
                                // the refresh button.
                                if (titleData != null && titleData.getResult() == 0 && titleData.getData() != null && titleData.getData().size() > 0) {
                                    tabFragments = new ArrayList<>();
                                    // With more than three categories the tabs scroll, and
                                    // createTabView fixes each title at a third of the screen
                                    // width.
                                    if (titleData.getData().size() > 3) {
                                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                    }
                                    int count = titleData.getData().size();
                                    // With a single category the tab strip is hidden and the
                                    // pager's top margin removed. The fragment then gets material
                                    // type 1 instead of the server's value.
                                    if (count > 1) {
                                        MaterialFragment fragment;
                                        for (int i = 0; i < count; i++) {
                                            fragment = MaterialFragment.newInstance(titleData.getData().get(i).getTypeName(), titleData.getData().get(i).getMaterialType(), token, androidId, titleData.getData().get(i).getCreateTime());
                                            tabFragments.add(fragment);
                                            // If the cached list has a different size, it is
                                            // discarded, so every tab counts as new. The check
                                            // sits inside the loop, but only its first pass can
                                            // change anything.
                                            if (oldData != null && oldData.getData().size() != titleData.getData().size()) {
                                                oldData = null;
                                            }
                                            if (oldData == null) {
                                                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(count, i, titleData.getData().get(i).getTypeName(), true)));
                                            } else {
                                                // Tab i is marked new when its create time is after
                                                // the cached one at the same index, so categories
                                                // are matched by position, not by id.
                                                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(count, i, titleData.getData().get(i).getTypeName(), CommonUtils.isAfter(titleData.getData().get(i).getCreateTime(), oldData.getData().get(i).getCreateTime()))));
                                            }
                                        }
                                    } else {
                                        MaterialFragment fragment = MaterialFragment.newInstance(titleData.getData().get(0).getTypeName(), 1, token, androidId, titleData.getData().get(0).getCreateTime());
                                        tabFragments.add(fragment);
                                        tabLayout.setVisibility(View.GONE);
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                                        params.topMargin = 0;
                                        viewPager.setLayoutParams(params);
                                    }
                                    // Keeps the latest create time across all categories and
                                    // stores it under "red_point".
                                    String maxTime = titleData.getData().get(0).getCreateTime();
                                    for (int i = 1; i < titleData.getData().size(); i++) {
                                        maxTime = CommonUtils.maxTime(maxTime, titleData.getData().get(i).getCreateTime());
                                    }
                                    PreferenceHelper.putString(MaterialStoreActivity.this, "red_point", maxTime);
                                    MaterialPagerAdapter adapter = new MaterialPagerAdapter(getSupportFragmentManager(), tabFragments);
                                    viewPager.setAdapter(adapter);
                                    // The two listeners keep tabs and pages in step: swiping
                                    // selects the tab, and selecting a tab moves the pager through
                                    // onTabSelected.
                                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                                    tabLayout.addOnTabSelectedListener(MaterialStoreActivity.this);
                                    // The response is cached only after the UI is built, and it
                                    // becomes oldData on the next visit.
                                    PreferenceHelper.putString(MaterialStoreActivity.this, "material_store_title", response);
                                } else {
                                    showRefreshButton();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The view is looked up again on each call; a tap on ll_refresh is handled in onClick, which
     * hides the view and re-requests.
     */
    private void showRefreshButton() {
        refreshLayout = (FrameLayout) findViewById(R.id.fl_refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.findViewById(R.id.ll_refresh).setOnClickListener(this);
    }

    /**
     * Asks for a token with the version, device type, machine id and user fields, and no token
     * field.
     */
    private void requestToken() {
        OkHttpUtils.post()
                .url(getResources().getString(R.string.common_url) + "commons/api/getToken")
                .tag(this)
                .addParams(PARAM_VERSION, PreferenceHelper.getString(this, "version_name", SystemUtils.getAppVersionName(this)))
                .addParams(PARAM_DEVICE_TYPE, String.valueOf(0))
                .addParams(PARAM_MACHINE_ID, androidId)
                .addParams(PARAM_USER, String.valueOf(0))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleToken(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!destroyed) {
                            loadingBar.setVisibility(View.GONE);
                            showRefreshButton();
                        }
                    }

                    public void handleToken(String response, int id) {
                        if (!destroyed) {
                            loadingBar.setVisibility(View.GONE);
                            // The response must contain "tk" before it is parsed. Without a token
                            // the refresh button is shown.
                            if (!TextUtils.isEmpty(response) && response.contains(PARAM_TOKEN)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getString throws when there is no top-level tk key even
                                    // though the text contains "tk". The catch below then shows
                                    // the refresh button.
                                    token = jsonObject.getString(PARAM_TOKEN);
                                    // Saved through the application context under the same
                                    // version-keyed name that initViews reads.
                                    PreferenceHelper.putString(HiApplication.getAppContext(), "token" + PreferenceHelper.getString(HiApplication.getAppContext(), "version_name", SystemUtils.getAppVersionName(MaterialStoreActivity.this)), token);
                                    // The loader is shown again because the category request
                                    // follows immediately.
                                    loadingBar.setVisibility(View.VISIBLE);
                                    requestMaterialTypes();
                                    if (refreshLayout != null) {
                                        refreshLayout.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showRefreshButton();
                                }
                            } else {
                                showRefreshButton();
                            }

                        }
                    }
                });
    }

    /**
     * Builds one custom tab view. With, for example, five tabs on a 1080 px screen, each title is
     * 360 px wide. The red dot appears only on a tab marked new that is not at position 0.
     */
    private View createTabView(int total, int position, String title, boolean isNew) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_materialstore_title, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        if (total > 3) {
            titleView.setLayoutParams(new FrameLayout.LayoutParams(SystemUtils.getScreenWidth(this) / 3, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        titleView.setText(title);
        if (position != 0 && isNew) {
            view.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        // The guard skips cleanup that exitStore has already done, such as after the back key.
        if (!destroyed) {
            destroyed = true;
            OkHttpUtils.getInstance().cancelTag(this);
            if (tabFragments != null) {
                for (int i = 0; i < tabFragments.size(); i++) {
                    tabFragments.get(i).destroyData();
                }
            }
            PreferenceHelper.saveMaterialList(this, "downloaded_materials", downloadedMaterials);
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Runs the same cleanup as onDestroy. When the store was opened with the "sticker" extra, it
     * also reports RESULT_OK to the caller before finishing.
     */
    private void exitStore() {
        destroyed = true;
        OkHttpUtils.getInstance().cancelTag(this);
        if (tabFragments != null) {
            for (int i = 0; i < tabFragments.size(); i++) {
                tabFragments.get(i).destroyData();
            }
        }
        PreferenceHelper.saveMaterialList(this, "downloaded_materials", downloadedMaterials);
        if (getIntent().getBooleanExtra("sticker", false)) {
            setResult(RESULT_OK, new Intent(this, EditImageActivity.class));
        }
        finish();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting a tab hides its red dot and moves the pager to the same position.
        tab.getCustomView().findViewById(R.id.iv_red_point).setVisibility(View.GONE);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that exitStore runs its cleanup and sets the result instead
        // of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitStore();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the store is exiting.
        if (!destroyed) {
            switch (v.getId()) {
                case R.id.iv_back:
                    exitStore();
                    break;
                case R.id.iv_download_material:
                    downloadRequested = true;
                    newMaterials = new DownLoadMaterialArrayList<>();
                    // The in-memory list is written to preferences before the download screen
                    // opens, so the stored copy is current.
                    PreferenceHelper.saveMaterialList(this, "downloaded_materials", downloadedMaterials);
                    startActivityForResult(new Intent(this, DownloadMaterialActivity.class), REQUEST_DOWNLOAD);
                    break;
                case R.id.ll_refresh:
                    refreshLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    requestMaterialTypes();
                    break;
            }
        }
    }

    public DownLoadMaterialArrayList<MaterialItemData> getDownloadedMaterials() {
        return downloadedMaterials;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads the stored list, appends newMaterials and refreshes every
        // fragment; any other result leaves downloadRequested set.
        if (requestCode == REQUEST_DOWNLOAD && resultCode == RESULT_OK) {
            downloadRequested = false;
            downloadedMaterials.clear();
            downloadedMaterials.addAll(PreferenceHelper.getMaterialList(this, "downloaded_materials"));
            if (newMaterials == null) {
                newMaterials = new DownLoadMaterialArrayList<>();
            }
            downloadedMaterials.addAll(newMaterials);
            if (tabFragments != null) {
                int size = tabFragments.size();
                for (int i = 0; i < size; i++) {
                    tabFragments.get(i).refreshList();
                }
            }
        }
    }

}

/*
 * Lets the user pick one of eight watermark images and turn watermark display on or off, storing
 * both choices in preferences under "watermark" and "show_Watermark". initData reads the stored
 * values, draws the preview and sets the switch, then wires the switch and a three-column grid
 * whose clicks update the preference, the highlighted cell and the preview. Watermarks are
 * numbered 1 to 8 while adapter positions run 0 to 7, so each conversion adds or subtracts one.
 * The back button and the back key both just finish the activity.
 */
package com.garleTia.android.instacam;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.WatermarkAdapter;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.SlideSwitch;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WatermarkActivity extends BaseActivity {
    private RecyclerView recyclerView = null;
    private WatermarkAdapter adapter = null;
    private int[] watermarkValues = null;
    private Context context = null;
    private ImageView watermarkImage = null;
    /**
     * A 1-based number that also forms the asset name, e.g. 3 gives "watermark3".
     */
    private int selectedWatermark = 0;
    /**
     * Only the exact string "Y" means shown; any other stored value hides the watermark.
     */
    private String showWatermarkFlag = "Y";
    private SlideSwitch slideSwitch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the anonymous listeners, which write preferences through it.
        this.context = this;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        this.pageName = "WatermarkActivity";
        setContentView(R.layout.activity_watermark);
        // Clears the window background drawable, leaving only the layout's own background.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        watermarkImage      =   (ImageView) findViewById(R.id.iv_watermark);
        recyclerView        =   (RecyclerView) findViewById(R.id.recycler_watermark);
        slideSwitch         =   (SlideSwitch) findViewById(R.id.switch_watermark);
    }

    @Override
    protected void initData() {
        super.initData();
        // The choice is stored as a string; the default "1" selects the first watermark, and a
        // non-numeric value would make parseInt throw NumberFormatException.
        selectedWatermark   =   Integer.parseInt(PreferenceHelper.getString(this, "watermark", "1"));
        showWatermarkFlag   =   PreferenceHelper.getString(this, "show_Watermark", "Y");

        // The preview is read from the "watermarkwidthoutshadow/" asset folder using the selected
        // number.
        CameraUtils.loadImageFromAsset(this, "watermarkwidthoutshadow/", "watermark" + selectedWatermark, watermarkImage, "");
        if ("Y".equals(showWatermarkFlag)) {
            slideSwitch.setState(true);
            watermarkImage.setVisibility(View.VISIBLE);
        } else {
            slideSwitch.setState(false);
            watermarkImage.setVisibility(View.GONE);
        }

        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {  // 开关切换事件
            // 打开
            @Override
            public void open() {
                // Turning the switch on stores "Y" and logs to three analytics sinks, while
                // turning it off below stores "N" without logging.
                showWatermarkFlag   =   "Y";
                watermarkImage.setVisibility(View.VISIBLE);
                PreferenceHelper.putString(context, "show_Watermark", showWatermarkFlag);

                MobclickAgent.onEvent(WatermarkActivity.this, "switch_stamp");
                analytics.logEvent("switch_stamp", null);
                CommonUtils.reportEvent("switch_stamp", null, null);
            }
            // 关闭
            @Override
            public void close() {
                showWatermarkFlag   =   "N";
                watermarkImage.setVisibility(View.GONE);
                PreferenceHelper.putString(context, "show_Watermark", showWatermarkFlag);
            }
        });

        // Fills the values 1 to 8, each index i holding i + 1.
        this.watermarkValues = new int[8];
        for (int i=0;i<this.watermarkValues.length;i++) {
            this.watermarkValues[i] = i + 1;
        }
        this.adapter = new WatermarkAdapter(this, this.watermarkValues);
        // A stored number of 3 selects adapter position 2.
        this.adapter.setSelectedPosition(this.selectedWatermark-1);
        // Three columns lay the eight items out in rows of 3, 3 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setClickListener(new WatermarkAdapter.WatermarkClickListener() {
            @Override
            public void onClick(int position) {
                // Position 4 stores "5", and the preview then loads "watermark5".
                PreferenceHelper.putString(context, "watermark", ""+watermarkValues[position]);
                selectedWatermark   =   watermarkValues[position];
                adapter.setSelectedPosition(position);
                // A full refresh lets the previously highlighted cell redraw as well as the new
                // one.
                adapter.notifyDataSetChanged();
                CameraUtils.loadImageFromAsset(context, "watermarkwidthoutshadow/", "watermark" + selectedWatermark, watermarkImage, "");

                // The same position is reported as a map, a Bundle and parallel arrays because
                // each analytics call takes a different form.
                HashMap<String, String> map = new HashMap<>();
                Bundle bundle               =   new Bundle();
                map.put("position", ""+position);
                bundle.putString("position", ""+position);
                MobclickAgent.onEvent(WatermarkActivity.this, "btn_watermark_add",map);
                analytics.logEvent("btn_watermark_add", bundle);

                CommonUtils.reportEvent("btn_watermark_add",new String[]{"position"},new String[]{""+position});
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatermarkActivity.this.closePage();
            }
        });
    }

    /**
     * Shared by the back button and the back key.
     */
    private void closePage() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not run as well.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a rating prompt with a rate button and a later button. Both buttons report an event to
 * three analytics calls, with a setting_ prefix when the source is settingSource and no prefix
 * otherwise. Rate then opens this app's Play Store page and cancels the dialog, while later only
 * dismisses it. The dialog is built from the context passed to showRateDialog, but the analytics
 * calls and the store link use the constructor's context.
 */
package com.garleTia.android.instacam;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.umeng.analytics.MobclickAgent;

public class RateDialog {

    /**
     * Holds the dialog created by the latest showRateDialog call.
     */
    private Dialog rateDialog = null;
    private Context context = null;
    public static final String settingSource = "setting";
    public static final String cameraSource = "camera";

    public RateDialog(Context context) {
        this.context = context;
    }

    public void showRateDialog(final Context context, final String source) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
        rateDialog = new Dialog(context, R.style.Dialog);
        // Touches outside the dialog do not close it.
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.setContentView(view);

        TextView laterView = (TextView) rateDialog.findViewById(R.id.tv_cancle);
        TextView rateView = (TextView) rateDialog.findViewById(R.id.tv_cofirm);

        laterView.getPaint().setFakeBoldText(true);
        rateView.getPaint().setFakeBoldText(true);

        rateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calling equals on the constant avoids a null check: a null source takes the
                // unprefixed branch, as cameraSource or any other value does.
                if (settingSource.equals(source)) {
                    MobclickAgent.onEvent(RateDialog.this.context, "setting_rate_btn_rate");
                    FirebaseAnalytics.getInstance(RateDialog.this.context).logEvent("setting_rate_btn_rate", null);
                    CommonUtils.reportEvent("setting_rate_btn_rate", null, null);

                } else {
                    MobclickAgent.onEvent(RateDialog.this.context, "rate_btn_rate");
                    CommonUtils.reportEvent("rate_btn_rate", null, null);
                    FirebaseAnalytics.getInstance(RateDialog.this.context).logEvent("rate_btn_rate", null);
                }

                try {
                    // The package name comes from the package manager's lookup of this app. If
                    // that lookup fails, the trace is printed, no store page opens, and the dialog
                    // is still cancelled.
                    String packageName = RateDialog.this.context.getPackageManager().getPackageInfo(
                            RateDialog.this.context.getPackageName(), 0).packageName;
                    CameraUtils.openInPlayStore(RateDialog.this.context, packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                rateDialog.cancel();
            }
        });

        laterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (settingSource.equals(source)) {
                    MobclickAgent.onEvent(RateDialog.this.context, "setting_rate_btn_later");
                    FirebaseAnalytics.getInstance(RateDialog.this.context).logEvent("setting_rate_btn_later", null);
                    CommonUtils.reportEvent("setting_rate_btn_later", null, null);

                } else {
                    MobclickAgent.onEvent(RateDialog.this.context, "rate_btn_later");
                    FirebaseAnalytics.getInstance(RateDialog.this.context).logEvent("rate_btn_later", null);
                    CommonUtils.reportEvent("rate_btn_later", null, null);
                }
                rateDialog.dismiss();
            }
        });

        rateDialog.show();
    }

}

/*
 * Describes one shareable entry through public display fields, a done flag and an optional
 * callback. handleClick notifies onClick and then calls ShareHelper.openPlayStore with the given
 * path; markDone sets the flag and notifies onDone.
 */
package com.seltezo.sweet.selfie.share;

import android.content.Context;

public class ShareItem {

    public static interface ShareCallback {
        public void onClick();
        public void onDone();
    }


    public int imageRes;
    public int iconRes;
    public String title;
    public String callToAction;
    public String body;
    public String description;
    public String socialContext;
    public String packageName;
    /**
     * Once markDone sets this, no code here clears it.
     */
    private boolean done = false;
    private ShareCallback callback = null;
    /**
     * 标记完成并通知回调
     */
    public void markDone() {
        done = true;

        if (callback != null) {
            callback.onDone();
        }
    }

    public boolean isDone() {
        return done;
    }

    public void setCallback(ShareCallback cb) {
        callback = cb;
    }

    public void handleClick(Context context, String path) {
        if (callback != null) {
            callback.onClick();
        }
        ShareHelper.openPlayStore(context,path);
    }

}

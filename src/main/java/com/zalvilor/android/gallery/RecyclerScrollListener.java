/*
 * Scroll listener whose state callback switches on the new state but has only an empty default
 * branch, so no scroll state triggers any action.
 */
package com.zalvilor.android.gallery;

import android.support.v7.widget.RecyclerView;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            default:
                break;
        }
    }

}

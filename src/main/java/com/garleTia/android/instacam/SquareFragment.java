/*
 * Hosts a SquareView that edits the activity's current bitmap, and on a save request writes the
 * view's result back to EditImageActivity. The view reports through squareListener: a save request
 * stores the result and sends the view back, and a close request runs closeSquareFragment, which
 * the back key also calls.
 */
package com.garleTia.android.instacam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleTia.android.instacam.view.SquareView;

public class SquareFragment extends BaseFragment {

    /**
     * Image taken from the activity in initData and handed to the view by setupSquareView.
     */
    private Bitmap bitmap = null;
    private EditImageActivity editActivity = null;
    private SquareView squareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.activity_square);
    }

    @Override
    protected void initViews() {
        squareView = (SquareView) rootView.findViewById(R.id.view_square);
    }

    @Override
    protected void initData() {
        super.initData();

        editActivity = (EditImageActivity) activity;
        bitmap = editActivity.getBitmap();
        setupSquareView();
    }

    @Override
    public void onClick(View v) {

    }

    private void setupSquareView() {
        squareView.setSquareViewListener(squareListener);
        squareView.setBackBtnSrc(R.drawable.selector_unsaved);
        squareView.setImage(editActivity, bitmap);
    }

    private void saveSquareBitmap() {
        editActivity.setBitmap(squareView.getBitmap());
    }

    /**
     * The result is stored before goBack, so the activity already holds the new bitmap when the
     * view goes back; event and saved notifications are ignored.
     */
    private SquareView.SquareListener squareListener = new SquareView.SquareListener() {
        @Override
        public void onEvent(String event, Bundle bundle) {}

        @Override
        public void onSaveRequest() {
            saveSquareBitmap();
            squareView.goBack();
        }

        @Override
        public void onSaved() {}

        @Override
        public void onClose() {
            closeSquareFragment();
        }
    };

    /**
     * May run more than once, from onClose and from back; only the first run closes the fragment.
     */
    public void closeSquareFragment() {
        if (editActivity == null) {
            return;
        }
        if(squareView != null){
            squareView.setSquareViewListener(null);
            squareView.goBack();
            // Detaches the view from its parent, which is assumed to be a ViewGroup.
            ViewGroup group = (ViewGroup) squareView.getParent();
            group.removeView(squareView);

        }
        squareListener = null;
        squareView = null;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(SquareFragment.this);
        // Pops every back-stack entry immediately, before this transaction commits.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.show(editActivity.getEditFragment());
        ((EditFragment)editActivity.getEditFragment()).clearCurrentFragment();
        editActivity = null;
        ft.commit();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the fragment and counts as handled, so the activity does not take the same
        // key as a back press of its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSquareFragment();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

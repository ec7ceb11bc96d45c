/*
 * Base for the app's fragments: it inflates one root view and caches it, then, once the activity
 * exists, records the activity and an analytics instance and calls initViews before initData,
 * which subclasses override. It also creates a spinner HUD and a toolbar helper on first use, and
 * gives a key hook that handles nothing by default.
 */
package com.garleTia.android.instacam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvilor.android.cameralib.view.KProgressHUD;
import com.zalvilor.android.cameralib.view.ToolbarHelper;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener {

	public View rootView = null;
	public Activity activity = null;
	private KProgressHUD progressHud;
	private ToolbarHelper toolbarHelper = null;
	public FirebaseAnalytics analytics;

	protected View inflateRootView(LayoutInflater inflater, int layoutId) {
		// Inflates only once, so later calls return the same view object.
		if (null == rootView) {
			rootView = inflater.inflate(layoutId, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		analytics = FirebaseAnalytics.getInstance(getActivity());
		// The activity field is set before the two hooks run, because subclasses use it in both.
		activity = getActivity();
		initViews();
		initData();
	}

	protected void initViews() {
	}

	protected void initData() {
	}

	protected void showProgress() {
		// The HUD is built on first use and reused after that.
		if (null == progressHud) {
			progressHud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		}
		progressHud.show();
	}

	@Deprecated
	protected void hideProgressDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (progressHud != null) {
					if (progressHud.isShowing()) {
						progressHud.dismiss();
					}
				}
			}
		}, 500);
	}

	protected void hideProgress() {
		if (progressHud != null && progressHud.isShowing()) {
			progressHud.dismiss();
		}
	}

	public ToolbarHelper getToolbarHelper() {
		if (null == toolbarHelper) {
			// Needs rootView and activity, so call this only after onActivityCreated has run.
			toolbarHelper = new ToolbarHelper(activity, (ViewGroup) rootView.findViewById(R.id.toolbar));
		}
		return toolbarHelper;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}

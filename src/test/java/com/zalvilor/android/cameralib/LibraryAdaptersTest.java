/*
 * Robolectric tests that build the library's adapters directly against a started Activity, ask
 * them for row views the way a ListView or RecyclerView would, and check what a bound row shows
 * and which position a tap reports. A further test checks the distance helper on a 3-4-5 triangle.
 */
package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.GeometryUtils;
import com.zalvilor.android.cameralib.utils.PackeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Library calls no screen makes: the share-target adapters and the distance helper. */
@RunWith(RobolectricTestRunner.class)
public class LibraryAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds one share-target row. A null packageName gives a row that names no app, and icon 0 is
     * not a valid resource id, so such a row carries no drawable resource of its own.
     */
    private static PackeInfoBean target(String packageName, String name, int icon) {
        PackeInfoBean bean = new PackeInfoBean();
        bean.packageName = packageName;
        bean.appName = name;
        bean.iconResId = icon;
        return bean;
    }

    @Test
    public void shareTargetsShowTheirNameAndIconAndReportTheTappedRow() {
        // Row 0 has icon 0 but names the test app's own package, and the last assertion below
        // still expects it to show a drawable. Row 1 has no package but does have a real drawable
        // resource.
        PackageListAdapter list = new PackageListAdapter(activity, Arrays.asList(
                target(activity.getPackageName(), "App", 0), target(null, "More", R.drawable.icon_alice)));
        // No view is passed to recycle, so the adapter has to inflate a fresh row; the FrameLayout
        // only serves as the parent for inflation.
        View more = list.getView(1, null, new FrameLayout(activity));
        assertEquals("More", ((TextView) more.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) more.findViewById(R.id.iv_icon)).getDrawable());
        assertNotNull(((ImageView) list.getView(0, null, new FrameLayout(activity)).findViewById(R.id.iv_icon)).getDrawable());

        ShareAdapter share = new ShareAdapter(activity, Arrays.asList(target(null, "a", 0), target(null, "b", R.drawable.icon_alice)));
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals but still has to report the position back.
        final int[] tapped = {-1};
        share.setListener(new ShareAdapter.ShareClickListener() {
            @Override
            public void onClick(int position) {
                tapped[0] = position;
            }
        });
        // View type 0 is passed. Row 1 is bound because it is the one with a drawable resource.
        RecyclerView.ViewHolder holder = share.onCreateViewHolder(new FrameLayout(activity), 0);
        share.onBindViewHolder(holder, 1);
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.iv_icon)).getDrawable());
        // The tap has to reach the listener with the position the holder was bound to, which is 1.
        holder.itemView.performClick();
        assertEquals(1, tapped[0]);
        assertEquals(2, share.getItemCount());
    }

    @Test
    public void distanceIsEuclidean() {
        // Read as the points (4,6) and (1,2), the differences are 3 and 4, so the distance is
        // sqrt(9 + 16) = 5.
        assertEquals(5.0, GeometryUtils.distance(4, 6, 1, 2), 1e-9);
    }
}

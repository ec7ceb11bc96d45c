package com.garleTia.android.instacam.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsLocationWriterTest {
    @Test
    public void hostLocationIsStoredForThePhotoInfo() {
        Context context = RuntimeEnvironment.getApplication();
        // Joined as CameraActivity joins them: high accuracy, GPS opened, GpsLocationWriter listening.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(300000);
        option.b(true);
        LocationClient client = new LocationClient(context);
        client.setLocOption(option);
        client.registerLocationListener(new GpsLocationWriter(context));
        client.start();
        client.requestLocation();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("48/1,30/1,0/1", PreferenceHelper.getString(context, "location_latitude", null));
        assertEquals("2/1,15/1,0/1", PreferenceHelper.getString(context, "location_longitude", null));
    }
}

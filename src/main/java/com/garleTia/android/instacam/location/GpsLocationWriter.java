package com.garleTia.android.instacam.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

/**
 * Stores the received location in preferences as degree/minute/second strings
 */

public class GpsLocationWriter implements BDLocationListener {
    private Context context;

    public GpsLocationWriter(Context context) {
        this.context = context;
    }

    /**
     * Stores each coordinate as a degrees/minutes/seconds rational string under fixed preference
     * keys.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // 保存 Latitude 和 Longitude
        if (bdLocation != null) {
            double latitude = bdLocation.getLatitude();
            String latitudeString = formatDegrees(latitude);
            PreferenceHelper.putString(context, "location_latitude", latitudeString);
            double longitude = bdLocation.getLongitude();
            String longitudeString = formatDegrees(longitude);
            PreferenceHelper.putString(context, "location_longitude", longitudeString);
        }
    }

    /**
     * Converts decimal degrees to "d/1,m/1,s/1", truncating each part. For example, 12.5 gives
     * "12/1,30/1,0/1" and -12.5 gives "-12/1,30/1,0/1". The sign is kept only on the degrees part,
     * also when they are 0: -0.25 gives "-0/1,15/1,0/1".
     */
    public String formatDegrees(double degrees) {
        String text = (degrees < 0 ? "-" : "") + Math.abs((int) degrees);
        double sixtieths = degrees % 1;
        sixtieths *= 60;
        double minuteFraction = sixtieths % 1;
        int minutes = (int) sixtieths;
        text += "/1," + ((minutes < 0) ? String.valueOf(minutes * (-1)) : String.valueOf(minutes)) + "/1,";
        sixtieths = minuteFraction * 60;
        text += String.valueOf((int) ((sixtieths < 0) ? sixtieths * (-1) : sixtieths)) + "/1";
        return text;
    }
}

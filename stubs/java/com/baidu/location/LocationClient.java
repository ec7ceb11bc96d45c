// Stand-in for Baidu's location client: it hands on to Android's LocationManager (the GPS provider
// when GPS is opened in high-accuracy or device mode, the network provider otherwise) and delivers
// each fix it reports to the registered listeners. k and i are the two calls the app makes on
// pause under their obfuscated names: k ends the pending request, i stops the client.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        if (started) {
            return;
        }
        started = true;
        // A span of 0 gives continuing updates here. Baidu's client, given a span under 1000 ms,
        // locates only once.
        locationManager.requestLocationUpdates(provider(), Math.max(option.scanSpan, 0), 0f,
                systemListener, Looper.getMainLooper());
    }

    /** Delivers the provider's last known fix at once, if it has one. */
    @SuppressWarnings("MissingPermission")
    public void requestLocation() {
        if (started) {
            Location last = locationManager.getLastKnownLocation(provider());
            if (last != null) {
                deliver(last);
            }
        }
    }

    public void k() {
        locationManager.removeUpdates(systemListener);
    }

    public void i() {
        locationManager.removeUpdates(systemListener);
        started = false;
    }

    private String provider() {
        boolean gps = option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving;
        return gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    private void deliver(Location location) {
        BDLocation bdLocation = new BDLocation(location);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}

// Stand-in for Baidu's location SDK: the listener a LocationClient delivers locations to.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

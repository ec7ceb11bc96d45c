// Stand-in for Facebook Audience Network's com.facebook.ads.internal.server.AdPlacementType.
package com.facebook.ads.internal.server;

public enum AdPlacementType {
    REWARDED_VIDEO
}

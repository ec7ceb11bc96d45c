// Stand-in for Facebook Audience Network's internal rewarded video adapter (obfuscated ae).
package com.facebook.ads.internal.adapters;

import com.facebook.ads.s;

public class ae extends a {
    private final String videoUrl;
    private s rewardData;

    public ae(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void a(s rewardData) {
        this.rewardData = rewardData;
    }

    /** The video url. */
    public String c() {
        return videoUrl;
    }
}

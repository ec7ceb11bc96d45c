// Stand-in for Facebook Audience Network's internal rewarded video adapter (obfuscated ae).
package com.facebook.ads.internal.adapters;

import com.facebook.ads.RewardData;

public class ae extends a {
    private final String videoUrl;
    private RewardData rewardData;

    public ae(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void a(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    /** The video url. */
    public String c() {
        return videoUrl;
    }
}

// Stand-in for Facebook Audience Network's RewardData, a type RewardedVideoAd only passes on.
package com.facebook.ads;

/**
 * Empty here, unlike the real SDK's class, which carries a user id and currency.
 */
public class RewardData {
}

// Stand-in for Facebook Audience Network's internal ad adapter base (obfuscated a).
package com.facebook.ads.internal.adapters;

public abstract class a {
}

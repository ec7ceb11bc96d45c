// Stand-in for Facebook Audience Network's RewardData (obfuscated s), a type t only passes on.
package com.facebook.ads;

public class s {
}

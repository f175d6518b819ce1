// Stand-in for com.facebook.ads.AdSize of the ad network's SDK, which no registry serves here and
// which is not rebuilt: it names the one banner size the app asks for.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}

// Stand-in for com.facebook.ads.AdView of the ad network's SDK, which no registry serves here and
// which is not rebuilt: an empty view the banner container can hold; it loads and shows no ad, so it
// takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}

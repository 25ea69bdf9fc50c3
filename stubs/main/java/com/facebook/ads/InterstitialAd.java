// Stand-in for the ad SDK's full-screen ad: it reports itself loaded as soon as it is asked to load,
// and show() reports it displayed and logs that under the tag "InterstitialAd". It shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adListener.onAdLoaded(this);
    }

    public void show() {
        Log.i("InterstitialAd", "displayed");
        adListener.onInterstitialDisplayed(this);
    }

    /** The stand-in holds no ad and no request, so there is nothing to release. */
    public void destroy() {
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread, and show as plain views.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/** A banner: shows its unit id once loaded. */
public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Shows the unit id at once and calls no listener; the SDK loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Google ad " + adUnitId);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText("");
    }
}

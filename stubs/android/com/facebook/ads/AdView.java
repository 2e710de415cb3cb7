// Stand-in for the Meta Audience Network SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread, and show as plain views.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A banner: shows its placement id once loaded. */
public class AdView extends TextView implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Sets the text at once and calls no listener; the SDK loads over the network, asynchronously.
     */
    public void loadAd() {
        setText("Facebook ad " + placementId);
    }

    public void destroy() {
        setText("");
    }
}

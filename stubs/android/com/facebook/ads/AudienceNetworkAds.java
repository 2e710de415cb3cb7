// Stand-in for the Meta Audience Network SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread, and show as plain views.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing in this stub; the SDK starts its own initialization.
     */
    public static void initialize(Context context) {
    }
}

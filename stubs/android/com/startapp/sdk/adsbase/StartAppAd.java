// Stand-in for the Start.io (StartApp) SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread.
package com.startapp.sdk.adsbase;

import android.content.Context;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/** An interstitial that is always ready: showAd displays it to the listener. */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public boolean showAd(AdDisplayListener listener) {
        // Shows nothing; calls adDisplayed at once, returns true.
        listener.adDisplayed(this);
        return true;
    }

    public void onBackPressed() {
    }
}

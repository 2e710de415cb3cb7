// Stand-in for the Start.io (StartApp) SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread.
package com.startapp.sdk.adsbase;

public class Ad {
    public String getErrorMessage() {
        // Always null here.
        return null;
    }
}

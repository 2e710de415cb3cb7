// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread, and show as plain views.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once with a null status; the SDK passes an InitializationStatus once
        // initialization is done.
        listener.onInitializationComplete(null);
    }
}

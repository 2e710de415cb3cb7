// Stand-in for the Start.io (StartApp) SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;

public class NativeAdDetails {
    private final int number;

    NativeAdDetails(int number) {
        this.number = number;
    }

    public Bitmap getImageBitmap() {
        // A blank 8x8 bitmap, not the ad's downloaded image.
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    public String getTitle() {
        return "StartApp ad " + number;
    }

    public String getDescription() {
        return "Sponsored";
    }

    public String getPackageName() {
        return "com.example.advertised" + number;
    }
}

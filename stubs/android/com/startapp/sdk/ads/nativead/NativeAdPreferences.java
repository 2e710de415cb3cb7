// Stand-in for the Start.io (StartApp) SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread.
package com.startapp.sdk.ads.nativead;

public class NativeAdPreferences {
    private int adsNumber = 1;
    private int primaryImageSize;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public int getAdsNumber() {
        return adsNumber;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        // Ignored here; in the SDK it decides whether ad bitmaps are downloaded.
        return this;
    }

    public int getPrimaryImageSize() {
        return primaryImageSize;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        this.primaryImageSize = primaryImageSize;
        return this;
    }
}

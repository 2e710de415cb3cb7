// Stand-in for the Meta Audience Network SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread, and show as plain views.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads at once; show() displays it to the listener and uses it up. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public Config.Builder buildLoadAdConfig() {
        return new Config.Builder();
    }

    public void loadAd(Config config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Only calls onInterstitialDisplayed and returns true: no screen opens and
     * onInterstitialDismissed never follows, unlike the SDK, which shows a full-screen ad and
     * reports its dismissal.
     */
    public boolean show() {
        loaded = false;
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public static class Config {
        private final InterstitialAdListener listener;

        private Config(InterstitialAdListener listener) {
            this.listener = listener;
        }

        public static class Builder {
            private InterstitialAdListener listener;

            public Builder withAdListener(InterstitialAdListener listener) {
                this.listener = listener;
                return this;
            }

            public Config build() {
                return new Config(listener);
            }
        }
    }
}

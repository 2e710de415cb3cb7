// Stand-in for the Meta Audience Network SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread, and show as plain views.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

/** A native ad with text assets that loads at once. */
public class NativeAd implements Ad {
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public Config.Builder buildLoadAdConfig() {
        return new Config.Builder();
    }

    /**
     * Always reports loaded on a later main-loop pass and never calls onError, unlike the SDK,
     * which fetches over the network.
     */
    public void loadAd(Config config) {
        new Handler(Looper.getMainLooper()).post(() -> config.listener.onAdLoaded(this));
    }

    public String getAdvertiserName() {
        return "Facebook native ad " + placementId;
    }

    public String getAdBodyText() {
        return "Sponsored";
    }

    public String getAdSocialContext() {
        return "";
    }

    /**
     * Does nothing in this stub, so no clicks or impressions reach the listener; the SDK wires
     * these views for both.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public static class Config {
        private final NativeAdListener listener;

        private Config(NativeAdListener listener) {
            this.listener = listener;
        }

        public static class Builder {
            private NativeAdListener listener;

            public Builder withAdListener(NativeAdListener listener) {
                this.listener = listener;
                return this;
            }

            public Config build() {
                return new Config(listener);
            }
        }
    }
}

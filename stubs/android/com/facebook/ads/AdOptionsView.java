// Stand-in for the Meta Audience Network SDK (an ad service, not served here): only what the app
// calls. Ads "load" at once, on the main thread, and show as plain views.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd nativeAd, ViewGroup adLayout) {
        super(context);
        // Only a text label in this stub, not the SDK's AdChoices icon.
        setText("AdChoices");
    }
}

// Stand-in for the OneSignal SDK (a push service, a server that commands devices; not served
// here): it keeps the one setting the app hands it.
package com.onesignal;

public class OneSignal {
    private static boolean pushDisabled;

    public static void disablePush(boolean disable) {
        // Only stored; no push state changes.
        pushDisabled = disable;
    }

    public static boolean isPushDisabled() {
        return pushDisabled;
    }
}

// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class even at SDK 35, whose
// android-all lacks it; without it WallpaperManager.setBitmap fails under test. Test-only.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    /**
     * Returns a new, empty SparseArray on every call, so callers always see no crop hints.
     */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}

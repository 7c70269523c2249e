/*
 * Looks up colorPrimary in the activity's theme, following references, and returns the resolved
 * value.
 */
package com.mivorio.dev654764.app1048017;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Resolves the colorPrimary of the activity's theme.
 */
public final class PrimaryColorResolver {
    private PrimaryColorResolver() {
    }

    public static int resolve(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // For a color attribute, data holds the colour as an ARGB int.
        return value.data;
    }
}

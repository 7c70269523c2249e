/*
 * Starts the given intent from the given activity through one static helper that keeps no state.
 */
package com.mivorio.dev654764.app1048017;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

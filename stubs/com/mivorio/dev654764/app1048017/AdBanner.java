// Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the slot empty.
package com.mivorio.dev654764.app1048017;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, null);
    }

    public static void load(Activity activity, LinearLayout adLayout, String unit) {
    }
}

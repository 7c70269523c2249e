// Stand-in for the ad service's unit names, which is not rebuilt here.
package com.mivorio.dev654764.app1048017.ads;

public final class AdUnits {
    public static final String CONTENT = "content";

    private AdUnits() {
    }
}

/*
 * Keeps the running Application in a static field so helpers without a Context can reach it; the
 * field is null until onCreate runs.
 */
package com.mivorio.dev654764.app1048017;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

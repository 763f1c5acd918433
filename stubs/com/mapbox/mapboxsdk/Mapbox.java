// Stand-in for the Mapbox SDK entry point (no registry serves it): keeps the application context.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private final Context context;

    private Mapbox(Context context) {
        this.context = context;
    }

    public static synchronized Mapbox getInstance(Context context) {
        if (instance == null) {
            instance = new Mapbox(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Before getInstance this gives null, unlike Mapbox, which throws a configuration exception.
     */
    public static synchronized Context getApplicationContext() {
        return instance == null ? null : instance.context;
    }
}

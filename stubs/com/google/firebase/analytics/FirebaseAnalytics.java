// Stand-in for Firebase Analytics (no registry serves it): one instance per process holding a
// measurement client.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.s1_2;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final s1_2 a = new s1_2();

    private FirebaseAnalytics() {
    }

    /**
     * Ignores ctx; Firebase Analytics builds its client from the context.
     */
    public static synchronized FirebaseAnalytics getInstance(Context ctx) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}

// Stand-in for Play services' measurement client (no registry serves it): keeps the
// measurement-enabled setting.
package com.google.android.gms.internal.measurement;

public final class s1_2 {
    public volatile Boolean measurementEnabled; // null = not set

    /** Runs the task (synchronously). */
    public void b(Runnable task) {
        task.run();
    }
}

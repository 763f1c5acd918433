// Stand-in for Play services' set-measurement-enabled task (no registry serves it).
package com.google.android.gms.internal.measurement;

public final class c1 implements Runnable {
    private final s1_2 client;
    private final Boolean enabled;
    private final int kind;

    public c1(s1_2 client, Boolean enabled, int kind) {
        this.client = client;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.measurementEnabled = enabled;
    }
}

// Stand-in for Firebase's heartbeat controller (no registry serves it): holds what it was built from.
package w5;

import android.content.Context;

import java.util.Set;

public final class d {
    public final Context a;
    public final String b;
    public final Set<e_2> c;
    @SuppressWarnings("rawtypes")
    public final x5.a_2 d;

    @SuppressWarnings("rawtypes")
    public d(Context context, String appKey, Set<e_2> consumers, x5.a_2 userAgent) {
        this.a = context;
        this.b = appKey;
        this.c = consumers;
        this.d = userAgent;
    }
}

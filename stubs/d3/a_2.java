// Stand-in for Play services' advertising id client (no registry serves it): no real lookup,
// answers as a device with default settings (tracking not limited).
package d3;

import android.content.Context;

import java.io.IOException;

public final class a_2 {
    public static a_3 a(Context context) throws IOException, g3.f_2 {
        // Null id, tracking unlimited; the real client queries Play services.
        return new a_3(null, false);
    }

    public static final class a_3 {
        public final String a; // id, may be null
        public final boolean b; // limit ad tracking

        public a_3(String id, boolean limitAdTracking) {
            this.a = id;
            this.b = limitAdTracking;
        }
    }
}

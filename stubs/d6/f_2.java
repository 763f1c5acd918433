// Stand-in for Firebase's library-version component holder (no registry serves it).
package d6;

import android.content.Context;

public interface f_2 {
    /** Extracts a version string from the context. */
    interface a_2 {
        String b(Context context);
    }
}

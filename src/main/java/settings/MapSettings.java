/*
 * Reads the current map's settings from Prefs, so Prefs must be initialised first.
 */
package settings;

import app.storage.Prefs;

/** Settings of the current map. */
public final class MapSettings {
    public static String getMapName() {
        return Prefs.getString("map_name", "hawaii");
    }

    /** The saved download id, 0 when none. */
    public static long getDownloadId() {
        String id = Prefs.getString("download_id", "");
        // A stored non-numeric value makes parseLong throw. "42" returns 42.
        return id.isEmpty() ? 0 : Long.parseLong(id);
    }
}

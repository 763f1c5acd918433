/*
 * Reads the saved_cities preference as a JSON array of RegionItem through Gson. An unset or empty
 * preference returns an empty array without parsing, and Prefs must be initialised first.
 */
package app.regions;

import app.storage.Prefs;

import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.google.gson.Gson;

/** The regions saved under the "saved_cities" preference. */
public final class SavedRegions {
    public static RegionItem[] load() {
        String json = Prefs.getString("saved_cities", "");
        if (json.isEmpty()) {
            return new RegionItem[0];
        }
        return new Gson().fromJson(json, RegionItem[].class);
    }
}

/*
 * A tid and a name, read from the names table.
 */
package com.aerostatmaps.hawaii.db;

/** A name for a category tid. */
public class NamedItem {
    public int tid;
    public String name;

    /**
     * PlacesAdapter uses this as row text. A null item throws.
     */
    public static String nameOf(NamedItem item) {
        return item.name;
    }
}

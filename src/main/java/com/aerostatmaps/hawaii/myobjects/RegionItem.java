/*
 * A region row from the database and the saved_cities preference. MainModel matches its id against
 * the map name to get bounds.
 */
package com.aerostatmaps.hawaii.myobjects;

/** A map region: bounds c1 west lng, c2 south lat, c3 east lng, c4 north lat. */
public class RegionItem {
    public String id;
    public boolean isRemoved;
    public double c1, c2, c3, c4;
    public SizeMb s_mb = new SizeMb();

    /** Size in MB. */
    public static class SizeMb {
        public double a;
    }
}

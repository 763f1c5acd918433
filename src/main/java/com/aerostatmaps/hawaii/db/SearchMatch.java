/*
 * One full-text hit, joined back to the place's uid, name and coordinates.
 */
package com.aerostatmaps.hawaii.db;

/** One full-text search hit. */
public class SearchMatch {
    public int uid;
    public String name;
    public double lat;
    public double lng;
}

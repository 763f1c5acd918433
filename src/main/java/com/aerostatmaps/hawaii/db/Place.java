/*
 * One row of the places table, and the type MainModel keeps in its point lists and filters by
 * name. A clone copies every field, and those are primitives or immutable String and Integer
 * values.
 */
package com.aerostatmaps.hawaii.db;

/** A place row; rating may be null. */
public class Place implements Cloneable {
    public int uid;
    public int tid;
    public String name;
    public double lat;
    public double lng;
    public Integer rating;

    /** Shallow copy, or null when cloning fails. */
    @Override
    public Place clone() {
        try {
            // Place implements Cloneable, so super.clone does not throw here.
            return (Place) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}

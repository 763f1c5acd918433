/*
 * Holds the point_id read by PointRefDao.findByIds.
 */
package com.aerostatmaps.hawaii.db;

/** A reference row pointing at a place uid. */
public class PointRef {
    public int pointId;
}

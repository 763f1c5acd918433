/*
 * A NamedItem that also carries the language code from the groups table.
 */
package com.aerostatmaps.hawaii.db;

/** A group name in one language. */
public class LocalizedItem extends NamedItem {
    public String lang;
}

/*
 * Orders NamedItems by the String from NamedItem.nameOf, using case-sensitive String.compareTo, so
 * "Zeta" sorts before "alpha".
 */
package app.mapdata;

import com.aerostatmaps.hawaii.db.NamedItem;

import java.util.Comparator;

public final class CityNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        NamedItem first = (NamedItem) obj;
        NamedItem second = (NamedItem) obj2;
        return NamedItem.nameOf(first).compareTo(NamedItem.nameOf(second));
    }
}

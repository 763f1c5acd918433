/*
 * Orders RegionItems ascending by the double s_mb.a using Double.compareTo, so NaN sorts last and
 * -0.0 sorts before 0.0.
 */
package app.mapdata;

import com.aerostatmaps.hawaii.myobjects.RegionItem;

import java.util.Comparator;

public final class RegionItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        RegionItem first = (RegionItem) obj;
        RegionItem second = (RegionItem) obj2;
        return Double.valueOf(first.s_mb.a).compareTo(Double.valueOf(second.s_mb.a));
    }
}

/*
 * Orders Places by rating ascending, with null ratings first and two nulls equal. Reversed, as
 * MapUpdateTask uses it, ratings 3, null, 5 sort as 5, 3, null.
 */
package app.mapdata;

import com.aerostatmaps.hawaii.db.Place;

import java.util.Comparator;

public final class RatingComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Place first = (Place) obj;
        Place second = (Place) obj2;
        Integer rating = first.rating;
        Integer otherRating = second.rating;
        return (rating == null && otherRating == null) ? 0 : otherRating == null ? 1 : rating == null ? -1 : rating.compareTo(otherRating);
    }
}

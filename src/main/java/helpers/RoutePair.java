/*
 * Bundles the two route ends that MainModel.buildRoute stores for its background step.
 */
package helpers;

import com.aerostatmaps.hawaii.myobjects.Route;

/** Start and end of a route. */
public class RoutePair {
    public final Route start;
    public final Route end;

    public RoutePair(Route start, Route end) {
        this.start = start;
        this.end = end;
    }
}

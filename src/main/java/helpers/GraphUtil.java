/*
 * Holds a context and the GraphHopper instance used for routing. The instance stays null until it
 * is assigned.
 */
package helpers;

import android.content.Context;

import com.graphhopper.GraphHopper;

/** Holds the routing graph; the hopper is set when the graph is loaded. */
public class GraphUtil {
    public final Context context;
    public GraphHopper hopper;

    public GraphUtil(Context context) {
        this.context = context;
    }
}

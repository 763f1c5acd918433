/*
 * Turns one query string into point results, with kind choosing how. Kind 0 runs the model's
 * searchPoints, kind 1 asks the file manager, and any other kind appends full-text matches to an
 * incoming point list. Because the query is fixed at construction, each search needs a new
 * instance.
 */
package app.mapdata;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.db.SearchMatch;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.search.SearchEngine;

/** Point lookups for one query string.
 */
public final class PlaceSearchLoader implements Function {
    public final int kind;
    public final MainModel model;
    public final String query;

    public PlaceSearchLoader(MainModel model, String query, int kind) {
        this.kind = kind;
        this.model = model;
        this.query = query;
    }

    @Override
    public final Object apply(Object t) {
        switch (kind) {
            case 0: {
                final Boolean ignored = (Boolean) t;
                return model.searchPoints(query);
            }
            case 1: {
                final Boolean ignored = (Boolean) t;
                return model.fileManager.find(query);
            }
            default:
                List<Place> points = (List<Place>)t;

                SearchEngine search = model.searchEngine;
                ArrayList words = SearchEngine.splitWords(query);

                // build the search terms from the query's words
                String[] terms = {new StringBuilder().append((String) words.get(0)).append("*").toString()};
                for (int i = 1; i < words.size(); i++) {
                    terms[0] = new StringBuilder(terms[0]).append(" ").append((String) words.get(i)).append("*").toString();
                }

                AppDatabase db = DatabaseProvider.get(search.context, false);
                List<SearchMatch> results;
                try {
                    results = db.searchDao().search(terms);
                } finally {
                    // finally closes the database even when the search throws.
                    db.close();
                }

                List<Place> searchPointsList = new ArrayList<>();
                for (SearchMatch result : results) {
                    // Each match becomes a new Place with only its name, position and a random uid
                    // set.
                    Place point = new Place();
                    point.name = result.name;
                    point.lat = result.lat;
                    point.lng = result.lng;
                    point.uid = new Random().nextInt();
                    searchPointsList.add(point);
                }

                // Matches go onto the incoming list itself, which is returned, so its earlier
                // points stay first.
                points.addAll(searchPointsList);
                return points;
        }
    }
}

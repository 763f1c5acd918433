package app.mapdata;

import android.content.Context;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Point;
import com.aerostatmaps.hawaii.db.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Point lookups for one query string.
 */
public final class PlaceSearchLoader implements u6.c_2 {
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
                // The incoming Boolean is ignored; only the stored query matters.
                return model.searchPoints(query);
            }
            case 1: {
                final Boolean ignored = (Boolean) t;
                return model.mapFiles.find(query);
            }
            default:
                List<Point> points;
                points = (List<Point>)t;

                e.t_2 search = model.textSearch;
                ArrayList words = e.t_2.b(query);
                words.toString();

                // build the search terms from the query's words
                String[] terms = {s.g_2.b(new StringBuilder(), (String) words.get(0), "*")};
                // Every word is folded into terms[0], so the array always holds exactly one
                // element.
                for (int i = 1; i < words.size(); i++) {
                    terms[0] = s.g_2.b(new StringBuilder(" ").append(terms[0]), (String) words.get(i), "*");
                }

                // The database is opened with the context held by the text search object and
                // closed after the one query.
                AppDatabase db = DatabaseProvider.get((Context) search.o, false);
                List<SearchResult> results = db.searchDao().search(terms);
                db.close();

                List<Point> searchPointsList = new ArrayList<>();
                for (SearchResult result : results) {
                    Point point = new Point();
                    point.name = result.name;
                    point.lat = result.lat;
                    point.lng = result.lng;
                    point.uid = new Random().nextInt();
                    searchPointsList.add(point);
                }

                // The incoming list is mutated and returned, with search results after the
                // existing points.
                points.addAll(searchPointsList);
                return points;
        }
    }
}

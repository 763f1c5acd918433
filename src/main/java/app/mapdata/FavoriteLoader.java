/*
 * Wraps one database lookup as an RxJava Function. It ignores its input and returns the points
 * whose category matches the id given at construction, or an empty list when the model's file
 * manager reports no database. Each call opens its own database handle and closes it after the
 * read.
 */
package app.mapdata;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Place;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

/** Loads the points with the given category id from the database.
 */
public final class FavoriteLoader implements Function {
    public final MainModel model;
    public final int categoryId;

    public FavoriteLoader(MainModel model, int locCategoryCruise) {
        this.model = model;
        this.categoryId = locCategoryCruise;
    }

    @Override
    public final Object apply(Object t) {
        List<Place> list;
        if (model.fileManager.databaseAvailable) {
            AppDatabase db = DatabaseProvider.get(model.context, false);
            list = db.pointDao().findByCategory(categoryId);
            db.close();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }
}

package app.mapdata;

import android.util.Log;
import android.util.Pair;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Point;
import com.aerostatmaps.hawaii.db.PointRef;
import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.graphhopper.GraphHopper;
import com.mapbox.mapboxsdk.Mapbox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import helpers.AppPrefs;
import helpers.GraphUtil;
import helpers.MapFileManager;
import settings.MapSettings;

/** {@link MainModel} callback dispatcher. */
public final class MainModelDispatcher implements u6.c_2, u6.b_2 {
    public final MainModel model;
    public final int kind;

    /**
     * The kind value fixes which branch of apply or accept runs, so each instance serves a single
     * step.
     */
    public MainModelDispatcher(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object apply(Object t) {
        Object ret = null;
        switch (kind) {
            case 0: {
                final Boolean isThereInternet = (Boolean) t;
                boolean limitAdTracking = false;
                d3.a_2.a_3 advertisingIdInfo = null;

                // If this lookup fails, the error is only printed and the step yields false rather
                // than failing.
                try {
                    advertisingIdInfo = d3.a_2.a(Mapbox.getApplicationContext());
                } catch (g3.f_2 | IOException e) {
                    e.printStackTrace();
                }

                if (advertisingIdInfo != null) {
                    limitAdTracking = advertisingIdInfo.b;
                }

                ret = limitAdTracking;
                break;
            }
            case 3: {
                final Boolean ignored = (Boolean) t;
                final GraphUtil graph = model.graphUtil;
                (graph.hopper = (graph.hopper = new GraphHopper()).forMobile()).setCHEnabled(false);
                // The folder name is built from the current map name; for example, a map name of
                // abc gives offlineMapabc-gh under the files directory.
                File graphFolder = new File(graph.context.getFilesDir(), "offlineMap" + MapSettings.getMapName() + "-gh");
                String[] graphFiles = graphFolder.list();
                for (String graphFile : graphFiles) {
                }
                graph.hopper.load(graphFolder.getAbsolutePath());
                ret = Boolean.TRUE;
                break;
            }
            case 6: {
                final Boolean ignored = (Boolean) t;
                model.view.onOfflineMapReady();
                ret = Boolean.FALSE;
                break;
            }
            case 7: {
                final Boolean ignored = (Boolean) t;
                model.view.onGraphReady();
                ret = Boolean.FALSE;
                break;
            }
            case 8: {
                final Boolean ignored = (Boolean) t;
                final MapFileManager mapFiles = model.mapFiles;
                String assetPath = "map/" + l5.a_2.j(MapSettings.getMapName()) + ".sqlite";
                File dbFile = new File(AppPrefs.getString("db_folder", null), l5.a_2.s());
                dbFile.getAbsolutePath();
                // The bundled database asset is copied into the folder saved under the db_folder
                // preference.
                mapFiles.copyAsset(dbFile, assetPath);
                ret = Boolean.TRUE;
                break;
            }
            case 9: {
                final Boolean ignored = (Boolean) t;
                model.view.onDatabaseReady();
                ret = Boolean.FALSE;
                break;
            }
            case 10: {
                final Boolean ignored = (Boolean) t;
                // Starting with an empty set means that an unready database or an empty selection
                // yields an empty set, not null.
                ret = new HashSet<Integer>();

                if (model.mapFiles.databaseReady) {
                    Set<Integer> selectedTracks = model.selectedIds;

                    if (selectedTracks.size() > 0) {
                        AppDatabase db = DatabaseProvider.get(model.context, false);
                        // The handle is opened for this one query and closed straight after, so
                        // the returned list is used after close.
                        List<PointRef> exists = db.pointRefDao().findByIds(selectedTracks.toArray(new Integer[selectedTracks.size()]));
                        db.close();

                        // collect the IDs
                        List<Integer> iDs = new ArrayList<>();
                        // Duplicate point ids collapse once they are put into the set.
                        for(final PointRef i : exists)
                            iDs.add(i.pointId);

                        ret = new HashSet<>(iDs);
                    }
                }
                break;
            }
            case 11: {
                final Pair<Integer, String> listTracksPair = (Pair<Integer, String>)t;
                Pair<Integer, List<Point>> finalPair;

                // An empty query string or an unready database gives an empty list under the same
                // id, so the caller always gets a pair.
                if (!listTracksPair.second.isEmpty() && model.mapFiles.databaseReady) {
                    AppDatabase db = DatabaseProvider.get(model.context, false);
                    List<Point> tracks = db.pointDao().findByQuery(listTracksPair.second);
                    db.close();

                    // Every returned point is tagged with the pair's id, so the caller can tell
                    // which request it belongs to.
                    for(Point track : tracks)
                        track.tid = listTracksPair.first;

                    finalPair = new Pair<>(listTracksPair.first, tracks);
                } else {
                    finalPair = new Pair<>(listTracksPair.first, new ArrayList<Point>());
                }

                ret = finalPair;
                break;
            }
            default:
                final String text = (String)t;
                // Any other kind treats the input as search text.
                ret = model.searchPoints(text);
        }
        return ret;
    }

    @Override
    public final void accept(Object t) {
        switch (kind) {
            case 1: {
                List<RegionItem> list = (List<RegionItem>)t;
                model.items = list;
                model.points.size();
                break;
            }
            case 2: {
                List<Point> list = (List<Point>) t;
                if (list != null) list.size();
                model.view.showPoints(list);
                break;
            }
            case 4: {
                final Throwable err = (Throwable) t;
                Log.e("MainModel", "Route build error", err);
                // A null route tells the view that no route was built.
                model.view.showRoute(null);
                break;
            }
            case 5: {
                final Throwable err = (Throwable) t;
                err.getLocalizedMessage();
                // On failure, progress is still reported as 100.
                model.view.showProgress(100);
                break;
            }
            case 12: {
                ArrayList<Point> pointsToRemove = (ArrayList<Point>)t;
                pointsToRemove.size();
                // The list is stored before the view is called, so the model and the view hold the
                // same list.
                model.pointsToRemove = pointsToRemove;
                model.view.showPointsToRemove(model.pointsToRemove);
                break;
            }
            case 13: {
                final RegionItem regionItem = (RegionItem) t;
                model.view.showRegion(regionItem);
                break;
            }
            default: {
                List<Point> list = (List<Point>) t;
                model.points = list;
                // pointsCopy is a separate list holding the same Point objects, so adding to or
                // removing from model.points leaves it unchanged.
                model.pointsCopy = new ArrayList<>(model.points);
                model.points.size();
            }
        }
    }
}

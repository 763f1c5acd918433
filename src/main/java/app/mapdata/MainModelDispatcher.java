/*
 * Supplies the MainModel's RxJava steps, chosen by kind. apply reads the limit-ad-tracking flag,
 * loads the GraphHopper graph, copies the bundled SQLite database, maps selected ids to point ids,
 * looks up points by query, runs a point search, and notifies the listener at setup stages. accept
 * stores loaded regions or points on the model and passes results and errors to the listener. Many
 * kinds only cast their input to Boolean, so they expect a Boolean from the step before them.
 * Steps share state through the model; for example, accept's default sets model.points, which the
 * removal picker in DownloadAndRouteHelper reads.
 */
package app.mapdata;

import android.util.Log;
import android.util.Pair;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.db.PointRef;
import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.graphhopper.GraphHopper;
import com.mapbox.mapboxsdk.Mapbox;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.storage.MapFileManager;
import app.storage.Prefs;
import app.util.MapNames;
import helpers.GraphUtil;
import settings.MapSettings;

/** {@link MainModel} callback dispatcher. */
public final class MainModelDispatcher implements Function, Consumer {
    public final MainModel model;
    public final int kind;

    public MainModelDispatcher(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object apply(Object t) {
        // Each case sets ret, and any unlisted kind runs a point search with t as the text.
        Object ret = null;
        switch (kind) {
            case 0: {
                boolean limitAdTracking = false;
                d3.a_2.a_3 advertisingIdInfo = null;

                try {
                    // A g3.f_2 or IOException from this call is printed and leaves limitAdTracking
                    // false, as does a null result.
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
                // forMobile applies GraphHopper's mobile settings, and with CH off no
                // contraction-hierarchy data is needed; the route step asks for astarbi to match.
                graph.hopper = new GraphHopper().forMobile().setCHEnabled(false);
                // For example, map name "maui" gives the folder filesDir/offlineMapmaui-gh.
                File graphFolder = new File(graph.context.getFilesDir(), "offlineMap" + MapSettings.getMapName() + "-gh");
                // load opens a graph that already exists on disk, so the unzipped graph folder
                // must be in place before this step runs.
                graph.hopper.load(graphFolder.getAbsolutePath());
                ret = Boolean.TRUE;
                break;
            }
            case 6: {
                final Boolean ignored = (Boolean) t;
                model.listener.onOfflineMapReady();
                ret = Boolean.FALSE;
                break;
            }
            case 7: {
                final Boolean ignored = (Boolean) t;
                model.listener.onGraphReady();
                ret = Boolean.FALSE;
                break;
            }
            case 8: {
                final Boolean ignored = (Boolean) t;
                final MapFileManager mapFiles = model.fileManager;
                String assetPath = "map/" + MapNames.fileNameFor(MapSettings.getMapName()) + ".sqlite";
                File dbFile = new File(Prefs.getString("db_folder", null), MapNames.databaseFile());
                mapFiles.copyAsset(dbFile, assetPath);
                ret = Boolean.TRUE;
                break;
            }
            case 9: {
                final Boolean ignored = (Boolean) t;
                model.listener.onDatabaseReady();
                ret = Boolean.FALSE;
                break;
            }
            case 10: {
                final Boolean ignored = (Boolean) t;
                // An empty set is the result when there is no database or no id is selected.
                ret = new HashSet<Integer>();

                if (model.fileManager.databaseAvailable) {
                    Set<Integer> selectedTracks = model.selectedIds;

                    if (selectedTracks.size() > 0) {
                        AppDatabase db = DatabaseProvider.get(model.context, false);
                        List<PointRef> exists = db.pointRefDao().findByIds(selectedTracks.toArray(new Integer[selectedTracks.size()]));
                        db.close();

                        // collect the IDs
                        List<Integer> iDs = new ArrayList<>();
                        // Turning the collected ids into a set drops duplicates; for example, refs
                        // to points 4, 4 and 9 give {4, 9}.
                        for(final PointRef i : exists)
                            iDs.add(i.pointId);

                        ret = new HashSet<>(iDs);
                    }
                }
                break;
            }
            case 11: {
                final Pair<Integer, String> listTracksPair = (Pair<Integer, String>)t;
                Pair<Integer, List<Place>> finalPair;

                // An empty query or a missing database gives the same integer paired with an empty
                // list, so this case returns a Pair in every branch.
                if (!listTracksPair.second.isEmpty() && model.fileManager.databaseAvailable) {
                    AppDatabase db = DatabaseProvider.get(model.context, false);
                    List<Place> tracks = db.pointDao().findByQuery(listTracksPair.second);
                    db.close();

                    for(Place track : tracks)
                        track.tid = listTracksPair.first;

                    finalPair = new Pair<>(listTracksPair.first, tracks);
                } else {
                    finalPair = new Pair<>(listTracksPair.first, new ArrayList<Place>());
                }

                ret = finalPair;
                break;
            }
            default:
                final String text = (String)t;
                ret = model.searchPoints(text);
        }
        return ret;
    }

    @Override
    public final void accept(Object t) {
        switch (kind) {
            case 1: {
                List<RegionItem> list = (List<RegionItem>)t;
                model.regions = list;
                break;
            }
            case 2: {
                List<Place> list = (List<Place>) t;
                model.listener.showPoints(list);
                break;
            }
            case 4: {
                final Throwable err = (Throwable) t;
                // The listener gets null here, the same value the route step yields when
                // GraphHopper throws.
                Log.e("MainModel", "Route build error", err);
                model.listener.onRouteReady(null);
                break;
            }
            case 5: {
                // The incoming value is ignored and full progress is reported.
                model.listener.onProgressChanged(100);
                break;
            }
            case 12: {
                ArrayList<Place> pointsToRemove = (ArrayList<Place>)t;
                // The list is stored on the model before the listener sees it, so both refer to
                // the same list.
                model.pointsToRemove = pointsToRemove;
                model.listener.showPointsToRemove(model.pointsToRemove);
                break;
            }
            case 13: {
                final RegionItem regionItem = (RegionItem) t;
                model.listener.showRegion(regionItem);
                break;
            }
            default: {
                List<Place> list = (List<Place>) t;
                // model.points takes the given list itself, not a copy.
                model.points = list;
                // pointsCopy is a separate list holding the same Place objects, so adding to or
                // removing from model.points leaves it unchanged.
                model.pointsCopy = new ArrayList<>(model.points);
            }
        }
    }
}

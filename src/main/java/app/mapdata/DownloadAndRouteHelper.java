/*
 * Gathers the map screen's RxJava steps around one shared MainModel, with kind choosing the step
 * in both apply and accept. The apply steps cover loading all items or groups from the database,
 * reloading the model, building a route with GraphHopper, polling download progress, copying
 * bundled archives out of assets, notifying the listener, and picking points marked for removal.
 * The accept steps store the ad-tracking choice, report a removal error, signal readiness, or
 * report missing map data. Each database step opens its own AppDatabase, reads from it and closes
 * it, and the route step needs model.routePair and model.graphUtil.hopper to be set before it
 * runs.
 */
package app.mapdata;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.myobjects.Route;
import com.google.android.gms.internal.measurement.c1;
import com.google.android.gms.internal.measurement.s1_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.graphhopper.GHRequest;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import app.storage.MapFileManager;
import app.storage.Prefs;
import app.util.MapNames;
import helpers.GraphUtil;
import helpers.RoutePair;
import settings.MapSettings;

/** Callbacks for route building, download progress and map file setup. */
public final class DownloadAndRouteHelper
    implements Consumer, Function
{
    /**
     * In apply, kinds 1, 2, 5, 6, 7, 9, 10, 11 and 12 have their own steps and every other kind
     * loads all items; in accept, 0, 3 and 4 have their own steps and the rest check for map data.
     */
    public final int kind;
    public final MainModel model;

    public DownloadAndRouteHelper(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object apply(Object t)
    {
        switch (kind) {
            default: {
                Object ret = null;
                // Without a database the step returns null rather than an empty list.
                if (model.fileManager.databaseAvailable) {
                    AppDatabase db = DatabaseProvider.get(model.context, false);
                    ret = db.itemDao().getAll();
                    // Closing right after the read means no database handle is shared between
                    // steps.
                    db.close();
                }
                return ret;
            }

            case 1: {
                // The reload runs on the calling thread, and TRUE is emitted only after it
                // returns.
                model.reload(false);
                return Boolean.TRUE;
            }

            case 2: {
                Object ret = null;
                if (model.fileManager.databaseAvailable) {
                    AppDatabase db = DatabaseProvider.get(model.context, false);
                    ret = db.groupDao().getAll();
                    db.close();
                }
                return ret;
            }

            case 5: {
                final RoutePair routePair = model.routePair;
                final Route start = routePair.start;
                final Route finish = routePair.end;
                // A true preference gives the "foot" vehicle; any other value gives "car".
                String profile = Prefs.getBoolean("is_route_foot") ? "foot" : "car";

                final GraphUtil graph = model.graphUtil;
                final double startLat = start.lat;
                final double startLng = start.lng;
                final double finishLat = finish.lat;
                final double finishLng = finish.lng;
                try {
                    // astarbi selects bidirectional A*, which GraphHopper runs without contraction
                    // hierarchies; MainModelDispatcher kind 3 loads this hopper with CH turned
                    // off.
                    GHRequest request = new GHRequest(startLat, startLng, finishLat, finishLng)
                            .setVehicle(profile).setAlgorithm("astarbi");
                    // This hint asks GraphHopper to include turn instructions in the response.
                    request.getHints().put("instructions", "true");
                    // If the graph has not been loaded, hopper is null and the
                    // NullPointerException here is caught below.
                    return graph.hopper.route(request);
                } catch (IllegalStateException | NullPointerException e) {
                    Log.e("GraphUtil", "Error: " + e.getLocalizedMessage());
                } catch (RuntimeException e) {
                    Log.e("GraphUtil", "Error: " + e.getLocalizedMessage());
                }
                return null;
            }

            case 6: {
                // Progress stays 100 when no id is saved, no cursor or row comes back, or the status
                // is successful; a stopped download gives null instead.
                int progress = 100;

                if (!model.downloadStopped) {
                    DownloadManager.Query query = new DownloadManager.Query();

                    // A stored id of 0 skips the query entirely and leaves progress at 100.
                    long mapUniqueId = MapSettings.getDownloadId();

                    if (mapUniqueId != 0) {
                        query.setFilterById(mapUniqueId);

                        DownloadManager mgr = (DownloadManager) model.context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Cursor cursor = mgr.query(query);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            // Only a row whose status is not STATUS_SUCCESSFUL recomputes
                            // progress, so pending, running, paused and failed downloads all
                            // report their byte ratio.
                            if (cursor.moveToFirst() && cursor.getInt(columnIndex) != DownloadManager.STATUS_SUCCESSFUL) {

                                int bytesColIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                long bytesDownloaded = cursor.getLong(bytesColIndex);

                                int bytesColTotal = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                long bytesTotal = cursor.getLong(bytesColTotal);

                                // A zero total keeps progress at 100 rather than dividing by zero.
                                if (bytesTotal != 0) {
                                    // The byte counts are longs, so the product does not overflow;
                                    // for example, 50,000,000 of 200,000,000 bytes gives 25.
                                    progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                                }
                            }
                            cursor.close();
                        }
                    }

                    return progress;
                }

                return null;
            }

            case 7: {
                final Boolean ignored = (Boolean) t;
                final MapFileManager mapFiles = model.fileManager;
                // The archive is copied from assets/map/<name> into filesDir under the same file
                // name; the incoming Boolean is only cast and is otherwise unused.
                String assetPath = "map/" + MapNames.graphArchive();
                mapFiles.copyAsset(new File(mapFiles.context.getFilesDir(), MapNames.graphArchive()), assetPath);
                return Boolean.TRUE;
            }

            case 9: {
                final Boolean ignored = (Boolean) t;
                final MapFileManager mapFiles = model.fileManager;
                String assetPath = "map/" + MapNames.mapArchive();
                mapFiles.copyAsset(new File(mapFiles.context.getFilesDir(), MapNames.mapArchive()), assetPath);
                return Boolean.TRUE;
            }

            case 10: {
                final Boolean ignored = (Boolean) t;
                // Returns FALSE after notifying, unlike the copy steps, which return TRUE.
                model.listener.onMapFilesReady();
                return Boolean.FALSE;
            }

            case 11: {
                final Boolean ignored = (Boolean) t;
                final MapFileManager mapFiles = model.fileManager;
                String assetPath = "map/" + MapNames.mainMapFile();
                // Unlike the archives, the main map file goes into getExternalFilesDir(null), the
                // app-specific external storage folder.
                mapFiles.copyAsset(new File(mapFiles.context.getExternalFilesDir(null), MapNames.mainMapFile()), assetPath);
                return Boolean.TRUE;
            }

            case 12: {
                // A point is picked when its uid is in this set of selected uids, and the result
                // keeps the order of model.points.
                final HashSet<Integer> selectedUIDs = (HashSet<Integer>) t;

                ArrayList<Place> pointsToRemove = new ArrayList<>();
                for (Place point : model.points) {
                    if (selectedUIDs.contains(point.uid)) {
                        pointsToRemove.add(point);
                    }
                }
                return pointsToRemove;
            }
        }
    }

    @Override
    public final void accept(Object t) {
        switch (kind) {
            case 0: {
                // t tells whether ad tracking is limited, and the preference stores the opposite:
                // true here saves false.
                final Boolean trackingLimited = (Boolean) t;
                Prefs.putBoolean("is_ad_tracking_enabled", !trackingLimited);
                // Only the limited case touches Firebase; when tracking is not limited, only the
                // preference changes.
                if (trackingLimited) {
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(model.context);
                    s1_2 measurement = analytics.a;
                    measurement.b(new c1(measurement, Boolean.FALSE, 0));
                }
                break;
            }
            case 3: {
                model.reporter.report("Removing completed with error");
                break;
            }
            case 4: {
                model.listener.onReady();
                break;
            }
            default: {
                // The incoming value is ignored, and the listener is told only when map data is
                // missing.
                if (!model.fileManager.hasMapData()) {
                    model.listener.onMapDataMissing();
                }
                break;
            }
        }
    }
}

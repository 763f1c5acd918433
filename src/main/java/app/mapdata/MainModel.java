/*
 * Runs the map screen's background work as RxJava chains. Each public method builds a chain whose
 * steps are callback objects chosen by a kind number. It starts the chain on the io scheduler and
 * hands the results to the screen on the main looper. The screen passed to the constructor serves
 * as context, listener and reporter, and it reads fields such as places, searchResults and
 * fileManager directly. MainScreen calls start once from onCreate and refresh on every resume.
 * From its listener methods it then calls checkMapData, copyOfflineMaps and reload as each stage
 * reports back.
 */
package app.mapdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.aerostatmaps.hawaii.myobjects.Route;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.search.SearchEngine;
import app.storage.MapFileManager;
import app.ui.MainScreen;
import app.util.MapNames;
import helpers.GraphUtil;
import helpers.RoutePair;
import settings.MapSettings;

/**
 * The map screen's model: builds the RxJava chains out of the callback classes of this package.
 * Work runs on a background scheduler and results come back on the main thread.
 */
public final class MainModel {
    /** A kind that none of the callback switches names, so their default branch runs. */
    static final int DEFAULT_KIND = -1;
    /**
     * Passed to FavoriteLoader in reload. The same value is also in CATEGORY_TIDS, so that
     * category is loaded by two separate chains.
     */
    static final int LOC_CATEGORY_CRUISE = 51;
    /**
     * Fed one value at a time into the category chain of reload. There are seven values, one for
     * each tidNPlaces field.
     */
    static final List<Integer> CATEGORY_TIDS = Arrays.asList(8, 18, 19, 20, 51, 103, 105);

    /** Callbacks of the screen that shows this model. */
    public interface Listener {
        void onMapFilesReady();
        void onReady();
        void onMapDataMissing();
        void onOfflineMapReady();
        void onGraphReady();
        void onDatabaseReady();
        void showPoints(List<Place> points);
        void showPointsToRemove(List<Place> points);
        void showRegion(RegionItem region);
        void onPlacesLoaded();
        void onSearchFinished();
        void onRouteReady(GHResponse response);
        void onProgressChanged(int progress);
        void onError();
        void onMainMapCopied();
        void onExtraMapCopied();
    }

    /**
     * screen, listener, reporter and context all hold the same MainScreen, seen through four
     * types.
     */
    public final MainScreen screen;
    public final Listener listener;
    public final MainScreen reporter;
    public final Context context;
    public final MapFileManager fileManager;
    public final SearchEngine searchEngine;
    public final GraphUtil graphUtil;
    /**
     * Set by buildRoute just before its chain starts. The route step receives the model rather
     * than the pair, so this field is how both ends reach the background thread.
     */
    public RoutePair routePair;
    public boolean downloadStopped;
    public List<Place> points = new ArrayList<>();
    public List<Place> pointsCopy = new ArrayList<>();
    public List<Place> pointsToRemove = new ArrayList<>();
    public Set<Integer> selectedIds = new HashSet<>();
    public List<RegionItem> regions;
    public LatLngBounds bounds;
    /**
     * Raw list whose size MainScreen.onPlacesLoaded reports.
     */
    public List places = new ArrayList();
    public List tid8Places, tid18Places, tid19Places, tid20Places, tid51Places, tid103Places, tid105Places;
    public List topRatedPlaces;
    /**
     * MainScreen.onSearchDone reads its size, so it must be non-null by then.
     */
    public List searchResults;

    /**
     * The io scheduler grows its thread pool as needed, so the chains that start and reload launch
     * together can run at the same time.
     */
    private final Scheduler background = Schedulers.io();
    /**
     * Handler.post used as an Executor, so observeOn(main) queues each item as a message on the
     * main looper. Screen callbacks therefore touch views on the UI thread.
     */
    private final Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    /**
     * Only builds the helpers around the screen. No work starts until start is called.
     */
    public MainModel(MainScreen screen) {
        this.screen = screen;
        this.listener = screen;
        this.reporter = screen;
        this.context = screen;
        this.fileManager = new MapFileManager(screen);
        this.searchEngine = new SearchEngine(screen);
        this.graphUtil = new GraphUtil(screen);
    }

    /** The items whose name contains the query, ignoring case; an empty query keeps all. */
    public static List<Place> filterByQuery(String query, List<Place> list) {
        // Lower-cases with Locale.ROOT so matching does not depend on the device locale. Query
        // "bay" keeps "Hanauma Bay" and "Bayfront". An empty needle is contained in every name,
        // and both the query and every name must be non-null.
        String needle = query.toLowerCase(Locale.ROOT);
        List<Place> result = new ArrayList<>();
        for (Place place : list) {
            if (place.name.toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(place);
            }
        }
        return result;
    }

    /**
     * Filters points synchronously on the caller's thread.
     */
    public List<Place> searchPoints(String text) {
        return filterByQuery(text, points);
    }

    /**
     * Emits a single true on an io thread, so the first map of each chain built on it runs off the
     * main thread.
     */
    private Observable<Boolean> onBackground() {
        return Observable.just(true).subscribeOn(background);
    }

    /** Ad tracking, the database copy, the map files and the graph, and the download progress. */
    public void start() {
        // Four chains start at once with no ordering between them. This first one runs one step on
        // background and passes its result to a main-thread consumer.
        onBackground().map(new MainModelDispatcher(this, 0))
                .observeOn(main).subscribe(new DownloadAndRouteHelper(this, 0), new MiscCallbacks(0));
        // The second map runs on the main thread, after the first has finished on background.
        onBackground().map(new MainModelDispatcher(this, 8))
                .observeOn(main).map(new MainModelDispatcher(this, 9))
                .subscribe(new MiscCallbacks(1), new MainModelHandler(0));
        // filesDir and both archive names are resolved now on the calling thread, so the map_name
        // preference at call time chooses which files the chain uses.
        File filesDir = context.getFilesDir();
        // Five steps run in order on background, one on main, one more on background, then one on
        // main before the subscriber. An exception in any step skips the rest and goes to
        // MainModelHandler(1).
        onBackground().map(new DownloadAndRouteHelper(this, 7))
                .map(new EventMetadataLoader(this, 0, new File(filesDir, MapNames.graphArchive())))
                .map(new DownloadAndRouteHelper(this, 9))
                .map(new ContextEventChecker(this, 0, new File(filesDir, MapNames.mapArchive())))
                .map(new DownloadAndRouteHelper(this, 11))
                .observeOn(main).map(new DownloadAndRouteHelper(this, 10))
                .observeOn(background).map(new MainModelDispatcher(this, 3))
                .observeOn(main).map(new MainModelDispatcher(this, 7))
                .subscribe(new DownloadAndRouteHelper(this, 4), new MainModelHandler(1));
        // Polls immediately and then every second on background. takeUntil lets the value 100
        // through and then completes, so the sequence 40, 70, 100 delivers all three values. The
        // mapped value must be an Integer for that cast.
        Observable.interval(0, 1, TimeUnit.SECONDS, background)
                .map(new DownloadAndRouteHelper(this, 6))
                .takeUntil(progress -> (Integer) progress == 100)
                .observeOn(main).subscribe(new MapUpdateTask(this, 3), new MainModelDispatcher(this, 5));
    }

    public void checkMapData() {
        // No scheduler is involved, so the subscriber runs synchronously on the calling thread,
        // which is the main thread when onReady calls this.
        Observable.just(true).subscribe(new DownloadAndRouteHelper(this, DEFAULT_KIND));
    }

    public void copyOfflineMaps() {
        // Alternates threads four times: steps 4 and 7 run on background, steps 6 and 8 on main.
        // Any exception ends the chain in MainModelHandler(4).
        onBackground().map(new MapUpdateTask(this, 4))
                .observeOn(main).map(new MapUpdateTask(this, 6))
                .observeOn(background).map(new MapUpdateTask(this, 7))
                .observeOn(main).map(new MapUpdateTask(this, 8))
                .map(new MainModelDispatcher(this, 6))
                .subscribe(new MiscCallbacks(2), new MainModelHandler(4));
    }

    /** Loads the regions, groups, places, category points and the title from the database. */
    public void reload(boolean fromStart) {
        // Six independent chains start together, so their results can reach the main thread in any
        // order.
        onBackground().map(new DownloadAndRouteHelper(this, DEFAULT_KIND))
                .doOnNext(new MainModelDispatcher(this, 1))
                .observeOn(main).subscribe(loaded -> bounds = currentMapBounds(), new MiscCallbacks(0));
        onBackground().map(new DownloadAndRouteHelper(this, 2))
                .map(new MapUpdateTask(this, 0))
                .map(new MapUpdateTask(this, 12))
                .observeOn(main).subscribe(new MapUpdateTask(this, 1), new MapUpdateTask(this, 5));
        onBackground().map(new PlaceSearchLoader(this, "", 1))
                .map(new MapUpdateTask(this, DEFAULT_KIND))
                .observeOn(main).subscribe(new MapUpdateTask(this, 9), new MainModelHandler(5));
        onBackground().map(new FavoriteLoader(this, LOC_CATEGORY_CRUISE))
                .observeOn(main).subscribe(new MainModelDispatcher(this, DEFAULT_KIND), new MainModelHandler(3));
        // flatMapIterable turns the list into one emission per tid. flatMap merges the inner
        // streams as each one finishes, so the seven categories can reach the subscriber in any
        // order.
        Observable.just(CATEGORY_TIDS).subscribeOn(background)
                .flatMapIterable(new MainModelHandler(2))
                .flatMap(new MapUpdateTask(this, 10))
                .map(new MainModelDispatcher(this, 11))
                .map(new CoordinateParser(this, "", 3))
                .observeOn(main).subscribe(new MapUpdateTask(this, DEFAULT_KIND), new MainModelHandler(3));
        onBackground().map(new MapUpdateTask(this, 14))
                .observeOn(main).subscribe(title -> screen.setTitle((String) title), new MiscCallbacks(0));
    }

    /** The current map's bounds, from its region. */
    private LatLngBounds currentMapBounds() {
        // The first region whose id equals the current map name (default "hawaii") wins.
        for (RegionItem region : regions) {
            if (MapSettings.getMapName().equals(region.id)) {
                // Argument order for from is north, east, south and west, so c4, c3, c2 and c1
                // match the bounds order documented on RegionItem.
                return LatLngBounds.from(region.c4, region.c3, region.c2, region.c1);
            }
        }
        // Returned when no region matches, which leaves bounds null.
        return null;
    }

    public void refresh() {
        // Called on every resume, so it can run many times over the screen's life.
        onBackground().map(new DownloadAndRouteHelper(this, 1))
                .observeOn(main).subscribe(new MiscCallbacks(1), new MiscCallbacks(0));
    }

    public void filterPoints(String text) {
        // The filter text is the emitted item, so the background step receives it as its input.
        Observable.just(text).subscribeOn(background).map(new MainModelDispatcher(this, DEFAULT_KIND))
                .observeOn(main).subscribe(new MainModelDispatcher(this, 2), new MainModelHandler(DEFAULT_KIND));
    }

    public void findPoints(String query) {
        // Here the query travels inside both loaders, and the emitted item is only the true from
        // onBackground.
        onBackground().map(new PlaceSearchLoader(this, query, 0))
                .map(new PlaceSearchLoader(this, query, DEFAULT_KIND))
                .observeOn(main).subscribe(new MainModelDispatcher(this, 2), new MainModelHandler(DEFAULT_KIND));
    }

    public void search(String query) {
        // The same query is captured by all four callbacks. The last one also serves as the
        // main-thread subscriber.
        onBackground().map(new PlaceSearchTask(this, query, DEFAULT_KIND))
                .map(new CoordinateParser(this, query, 0))
                .map(new CoordinateParser(this, query, 2))
                .observeOn(main).subscribe(new PlaceSearchTask(this, query, DEFAULT_KIND), new MiscCallbacks(0));
    }

    public void buildRoute(Route start, Route end) {
        // Assigned on the calling thread before the chain starts. A second call before the first
        // finishes replaces the ends that the earlier chain may still read.
        routePair = new RoutePair(start, end);
        onBackground().map(new DownloadAndRouteHelper(this, 5))
                .observeOn(main).subscribe(new MapUpdateTask(this, 2), new MainModelDispatcher(this, 4));
    }

    public void selectForRemoval() {
        // Two background steps, then a main-thread consumer.
        onBackground().map(new MainModelDispatcher(this, 10))
                .map(new DownloadAndRouteHelper(this, 12))
                .observeOn(main).subscribe(new MainModelDispatcher(this, 12), new MiscCallbacks(0));
    }

    public void findRegion(LatLng latLng) {
        // The tapped point is the emitted item, and its region is resolved on background.
        Observable.just(latLng).subscribeOn(background).map(new MapUpdateTask(this, 13))
                .observeOn(main).subscribe(new MainModelDispatcher(this, 13), new MiscCallbacks(0));
    }

    public void removeRegion(String id) {
        // Three background steps keyed by the same region id. CityRemovalTask consumes the result
        // on main, and errors go to DownloadAndRouteHelper(3).
        onBackground().map(new PlaceSearchTask(this, id, 1))
                .map(new PlaceSearchTask(this, id, 2))
                .map(new CoordinateParser(this, id, 1))
                .observeOn(main).subscribe(new CityRemovalTask(this, id), new DownloadAndRouteHelper(this, 3));
    }
}

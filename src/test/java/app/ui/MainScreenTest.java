/*
 * Exercises MainScreen and its model end to end on the shipped Hawaii data. The tests cover
 * start-up copying and loading, map re-copying, region lookup, group ordering, place lists,
 * filtering, search, routing, download progress, selection, region removal and reloading on
 * resume. Most tests call start, which waits through LaunchMainScreen.startMainScreen and keeps
 * the screen and model in fields. Asynchronous results are then read with statusAfter, which
 * clears the status line and waits for its next text, or polled with await. Tests that change the
 * default locale restore it in finally.
 */
package app.ui;

import static app.ui.LaunchMainScreen.await;
import static app.ui.LaunchMainScreen.startMainScreen;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import app.mapdata.DownloadAndRouteHelper;
import app.mapdata.MainModel;
import app.regions.SavedRegions;
import app.storage.Prefs;

import com.aerostatmaps.hawaii.db.NamedItem;
import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.aerostatmaps.hawaii.myobjects.Route;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The screen's jobs, run through MainScreen and its model on the shipped map data. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by start or startDuringDownload; null until one of them runs.
     */
    private MainScreen screen;
    private MainModel model;

    private ActivityController<MainScreen> start() throws InterruptedException {
        ActivityController<MainScreen> controller = startMainScreen();
        screen = controller.get();
        model = screen.model;
        return controller;
    }

    /** Runs the action and returns the next text of the status line. */
    private String statusAfter(Runnable action) throws InterruptedException {
        // Clearing first lets the wait notice a new message even when it equals the old text,
        // because only a non-zero length is tested.
        screen.status.setText("");
        action.run();
        await(() -> screen.status.length() > 0);
        return screen.status.getText().toString();
    }

    private static List<String> names(List<?> items) {
        // List rows mix Place and NamedItem, so both become names for comparison; any other item
        // type fails the cast.
        return items.stream().map(item -> item instanceof Place ? ((Place) item).name : NamedItem.nameOf((NamedItem) item))
                .collect(Collectors.toList());
    }

    @Test
    public void startCopiesUnpacksAndLoadsUntilReady() throws Exception {
        start();
        File files = screen.getFilesDir();
        // The database goes into the folder named by the db_folder preference, not into the files
        // directory.
        assertTrue(new File(Prefs.getString("db_folder", null), "offlineMaphawaii.sqlite").isFile());
        assertTrue(model.fileManager.databaseAvailable);
        // The routing graph folder and the tiles folder are unpacked under the files directory.
        assertTrue(new File(files, "offlineMaphawaii-gh/properties").isFile());
        assertTrue(new File(files, "hawaii/tiles/README.txt").isFile());
        // The graph must be loaded into the hopper, not only unpacked.
        assertNotNull(model.graphUtil.hopper.getGraphHopperStorage());
        assertTrue(Prefs.getBoolean("is_ad_tracking_enabled"));
        assertEquals("Ready", screen.status.getText().toString());
    }

    @Test
    public void missingExtraMapIsToldAndBothMapsAreCopiedAgain() throws Exception {
        start();
        File main = new File(screen.getExternalFilesDir(null), "offlineMaphawaii.map");
        File extra = new File(screen.getExternalFilesDir(null), "offlineMaphawaii-extra.map");
        // A stale main map and a missing extra map must both be replaced.
        FileUtils.writeStringToFile(main, "stale", UTF_8);
        assertTrue(extra.delete());
        model.checkMapData();
        // The copying message is already set when checkMapData returns, so it is read without
        // waiting.
        assertEquals("Copying offline maps", screen.status.getText().toString());
        await(() -> "Ready".contentEquals(screen.status.getText()));
        assertTrue(extra.isFile());
        // The main map is overwritten as well, not only the missing extra one.
        assertNotEquals("stale", FileUtils.readFileToString(main, UTF_8));
    }

    @Test
    public void tapOutsideTheCurrentMapShowsTheSmallerRegionThere() throws Exception {
        start();
        // Only the Maui point names a region; a point on the current map and one at 0, 0 both give
        // No region here.
        assertEquals("Region maui-west", statusAfter(() -> model.findRegion(new LatLng(20.9, -156.6))));
        assertEquals("No region here", statusAfter(() -> model.findRegion(new LatLng(19.6, -155.9))));
        assertEquals("No region here", statusAfter(() -> model.findRegion(new LatLng(0, 0))));
    }

    @Test
    public void groupsAreSortedThenOrderedByLanguageOnce() throws Exception {
        Locale saved = Locale.getDefault();
        // The locale is set before start, since the group order is fixed once while loading.
        Locale.setDefault(Locale.FRENCH);
        try {
            start();
            List<String> rows = names(screen.getListFragment().adapter.places);
            // Within each language, names sort by character code, so capitalised Plages precedes
            // cascades and Waterfalls precedes beaches. The French block comes first, English
            // follows, and the Japanese ビーチ closes the eight rows.
            assertEquals(Arrays.asList("Plages", "cascades", "Waterfalls", "beaches"), rows.subList(0, 4));
            assertEquals(8, rows.size());
            assertEquals("ビーチ", rows.get(7));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void placesTopRatedCategoriesAndTitleLoad() throws Exception {
        start();
        assertEquals(12, model.places.size());
        List<Place> top = model.topRatedPlaces;
        // Seven of the twelve places are kept, highest rating first.
        assertEquals(Arrays.asList(5, 5, 4, 4, 3, 3, 2), top.stream().map(place -> place.rating).collect(Collectors.toList()));
        assertTrue(top.stream().allMatch(place -> place.tid == -25));
        // Only the copies carry tid -25; the loaded places keep their own tids.
        assertTrue(((List<Place>) model.places).stream().noneMatch(place -> place.tid == -25));
        assertEquals(Arrays.asList("Hilo Cruise Terminal", "Kailua-Kona Cruise Pier"), names(model.points));
        assertEquals(Arrays.asList("Hapuna Beach", "Punaluu Black Sand Beach", "Kahaluu Beach"), names(model.tid8Places));
        assertEquals(Arrays.asList("Akaka Falls", "Rainbow Falls"), names(model.tid18Places));
        assertEquals("Hawaii", screen.getTitle().toString());
    }

    @Test
    public void filterAndFindShowTheMatchingPoints() throws Exception {
        start();
        // findPoints is not limited to the two loaded points, since kona yields five, while
        // filterPoints matches HILO regardless of case.
        assertEquals("1 points", statusAfter(() -> model.filterPoints("HILO")));
        assertEquals("5 points", statusAfter(() -> model.findPoints("kona")));
    }

    @Test
    public void searchPublishesMatchesOrACoordinatePlace() throws Exception {
        start();
        assertEquals("4 results for \"kona\"", statusAfter(() -> model.search("kona")));
        // A coordinate query publishes one generated place named with four decimals.
        assertEquals("1 results for \"21.3, -157.8\"", statusAfter(() -> model.search("21.3, -157.8")));
        List published = model.searchResults;
        assertEquals("21.3000, -157.8000", ((Place) published.get(0)).name);

        model.search("");
        // An empty query only logs an out-of-bounds message under the MainModel tag.
        await(() -> ShadowLog.getLogsForTag("MainModel").stream().anyMatch(log -> log.msg.contains("out of bounds")));
        // Idling once more delivers anything posted after the log, so the checks below are not
        // premature.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was published: the earlier list object and status line remain.
        assertSame(published, model.searchResults);
        assertEquals("1 results for \"21.3, -157.8\"", screen.status.getText().toString());
    }

    @Test
    public void routesByCarOrOnFootOrReportsNone() throws Exception {
        start();
        Route start = new Route(19.6402, -155.9855);
        Route end = new Route(19.6455, -155.9801);
        assertTrue(statusAfter(() -> model.buildRoute(start, end)).startsWith("Route: 2.6 km"));
        // The preference is read at each build, so switching to foot changes the next route from
        // 2.6 km to 1.2 km.
        Prefs.putBoolean("is_route_foot", true);
        assertTrue(statusAfter(() -> model.buildRoute(start, end)).startsWith("Route: 1.2 km"));
        // An unreachable end and a missing hopper both report No route found rather than throwing.
        assertEquals("No route found", statusAfter(() -> model.buildRoute(start, new Route(21.3, -157.8))));
        model.graphUtil.hopper = null;
        assertEquals("No route found", statusAfter(() -> model.buildRoute(start, end)));
    }

    /** Starts the screen while a download of 50 of 200 bytes runs; its id is the second, as 0 reads as none. */
    private ShadowDownloadManager.ShadowRequest startDuringDownload() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/first.zip")));
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/map.zip")));
        // The shadow request lets the test set the status and byte counts that the screen will
        // poll.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(50);
        request.setTotalSize(200);
        // Prefs is initialised before the activity exists, so download_id is stored before
        // MainScreen reads it.
        Prefs.init(app);
        Prefs.putString("download_id", String.valueOf(id));
        screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        model = screen.model;
        // 50 of 200 bytes shows as 25 percent.
        await(() -> screen.progress.getProgress() == 25);
        return request;
    }

    @Test
    public void runningDownloadShowsItsPercentageUntilFinished() throws Exception {
        // Marking the download successful makes the polling move the progress bar to 100.
        startDuringDownload().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(() -> screen.progress.getProgress() == 100);
        Prefs.putString("download_id", "99");
        // With an id the download manager does not know, mode 6 of DownloadAndRouteHelper answers
        // 100 rather than failing.
        assertEquals(100, new DownloadAndRouteHelper(model, 6).apply(0L));
    }

    @Test
    public void stoppedDownloadShowsFull() throws Exception {
        startDuringDownload();
        // downloadStopped makes the progress bar show 100 even though the request still reads as
        // running.
        model.downloadStopped = true;
        await(() -> screen.progress.getProgress() == 100);
    }

    @Test
    public void selectedRefsPointsAreStoredAndShown() throws Exception {
        start();
        model.selectedIds.addAll(Arrays.asList(2, 3, 4));
        // Of the three selected ids, only one matches a point, the Kailua-Kona pier.
        assertEquals("1 points to remove", statusAfter(model::selectForRemoval));
        assertEquals(Arrays.asList("Kailua-Kona Cruise Pier"), names(model.pointsToRemove));
    }

    @Test
    public void removingARegionDeletesItsDataSavesItAndConfirms() throws Exception {
        start();
        // Two saved regions; removing hawaii must mark only the second one as removed and clear
        // active_app_name.
        Prefs.putString("saved_cities", "[{\"id\":\"oahu\"},{\"id\":\"hawaii\"}]");
        Prefs.putString("active_app_name", "Hawaii");
        File files = screen.getFilesDir();
        model.removeRegion("hawaii");
        // The dialog is awaited because removal finishes asynchronously.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Removing completed", shadowOf(dialog).getTitle().toString());
        // The graph folder, the tiles folder, the external map file and the database are all gone.
        assertFalse(new File(files, "offlineMaphawaii-gh").exists());
        assertFalse(new File(files, "hawaii").exists());
        assertFalse(new File(screen.getExternalFilesDir(null), "offlineMaphawaii.map").exists());
        assertFalse(new File(Prefs.getString("db_folder", null), "offlineMaphawaii.sqlite").exists());
        RegionItem[] saved = SavedRegions.load();
        assertFalse(saved[0].isRemoved);
        assertTrue(saved[1].isRemoved);
        assertEquals("", Prefs.getString("active_app_name", null));

        // The positive button only dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedRegionWithoutIdEndsInTheErrorReport() throws Exception {
        start();
        // A saved entry without an id makes removal end in error, reported by a toast and with no
        // dialog.
        Prefs.putString("saved_cities", "[{\"isRemoved\":false}]");
        model.removeRegion("oahu");
        await(() -> "Removing completed with error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resumingReloads() throws Exception {
        ActivityController<MainScreen> controller = start();
        // Emptying the places and resuming must bring back all twelve, so a resume reloads the
        // data.
        model.places = new ArrayList();
        controller.pause().resume();
        await(() -> model.places.size() == 12);
    }
}

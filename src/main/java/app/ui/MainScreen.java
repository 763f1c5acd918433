/*
 * Hosts the map screen and answers the model's listener calls. onCreate sets up the preferences,
 * the view tree and the list fragment, then creates and starts the model. Each listener call
 * updates the status line or the progress bar, or shows a toast. Some calls move the model to the
 * next stage: onReady calls checkMapData, onMapDataMissing calls copyOfflineMaps, and
 * onDatabaseReady enables lookups and calls reload.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.graphhopper.GHResponse;
import com.graphhopper.PathWrapper;
import com.mapbox.mapboxsdk.Mapbox;

import java.util.List;
import java.util.Locale;

import app.fragments.PlacesFragment;
import app.mapdata.MainModel;
import app.storage.Prefs;
import app.util.MapNames;

/** The map screen: a status line and a download progress bar over the list. */
public class MainScreen extends Activity implements MainModel.Listener {
    /**
     * Id of the list's FrameLayout, which the fragment transaction uses as its container.
     */
    private static final int LIST_ID = 1;

    public Context context;
    public MainModel model;
    public TextView status;
    public ProgressBar progress;
    private PlacesFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must come first, because MapNames, MapSettings and the db_folder check below all read
        // preferences.
        Prefs.init(this);
        Mapbox.getInstance(this);
        // Stored only once, as the parent folder of the current map's database path.
        // DatabaseProvider opens files from that folder later.
        if (Prefs.getString("db_folder", null) == null) {
            Prefs.putString("db_folder", getDatabasePath(MapNames.databaseFile()).getParent());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setPadding(24, 16, 24, 16);
        root.addView(status);
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progress);
        FrameLayout listFrame = new FrameLayout(this);
        listFrame.setId(LIST_ID);
        // Zero height with weight 1 lets the list take whatever space the status line and progress
        // bar leave.
        root.addView(listFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        listFragment = new PlacesFragment();
        getFragmentManager().beginTransaction().add(LIST_ID, listFragment).commit();
        // Runs the add now, so the fragment's onCreate has attached its adapter and
        // getListFragment sees it as added.
        getFragmentManager().executePendingTransactions();

        // Created last, because its callbacks write to status and progress, which must already
        // exist.
        model = new MainModel(this);
        model.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so model is set here.
        model.refresh();
    }

    /** The list, or null when it is not shown. */
    public PlacesFragment getListFragment() {
        return listFragment.isAdded() ? listFragment : null;
    }

    public void onSearchDone(String query) {
        // Locale.US keeps the format output independent of the device locale.
        status.setText(String.format(Locale.US, "%d results for \"%s\"", model.searchResults.size(), query));
    }

    public void report(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapFilesReady() {
        status.setText("Map files ready");
    }

    @Override
    public void onGraphReady() {
        status.setText("Routing graph loaded");
    }

    @Override
    public void onReady() {
        status.setText("Ready");
        model.checkMapData();
    }

    @Override
    public void onMapDataMissing() {
        status.setText("Copying offline maps");
        model.copyOfflineMaps();
    }

    @Override
    public void onMainMapCopied() {
        status.setText("Main map copied");
    }

    @Override
    public void onExtraMapCopied() {
        status.setText("Extra map copied");
    }

    @Override
    public void onOfflineMapReady() {
        status.setText("Ready");
    }

    @Override
    public void onDatabaseReady() {
        // Set before reload so MapFileManager.find queries the database instead of returning an
        // empty list.
        model.fileManager.databaseAvailable = true;
        report("Database ready");
        model.reload(true);
    }

    @Override
    public void showPoints(List<Place> points) {
        status.setText(points.size() + " points");
    }

    @Override
    public void showPointsToRemove(List<Place> points) {
        status.setText(points.size() + " points to remove");
    }

    @Override
    public void showRegion(RegionItem region) {
        // A region with a null id reports that no region was found at the tapped point.
        status.setText(region.id == null ? "No region here" : "Region " + region.id);
    }

    @Override
    public void onPlacesLoaded() {
        report(model.places.size() + " places loaded");
    }

    @Override
    public void onSearchFinished() {
        // onSearchDone, called next, shows the count.
    }

    @Override
    public void onRouteReady(GHResponse response) {
        // A null response or one with errors shows a message instead of reading a path.
        if (response == null || response.hasErrors()) {
            status.setText("No route found");
            return;
        }
        PathWrapper best = response.getBest();
        // Distance in metres is divided by 1000 and time in milliseconds by 60000, the latter with
        // long division. For example 12345 m and 1530000 ms show as "Route: 12.3 km, 25 min".
        status.setText(String.format(Locale.US, "Route: %.1f km, %d min", best.getDistance() / 1000, best.getTime() / 60000));
    }

    @Override
    public void onProgressChanged(int percent) {
        // A horizontal ProgressBar's default maximum is 100, the same value at which the progress
        // polling in MainModel.start stops.
        progress.setProgress(percent);
    }

    @Override
    public void onError() {
        report("Could not load the list");
    }
}

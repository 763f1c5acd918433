/*
 * Launches MainScreen under Robolectric with native graphics and waits until every start-up result
 * is visible. It then prints the title, the status and each list row, and draws the decor view
 * into target/main-screen.png. Other test classes share await and startMainScreen: startMainScreen
 * gives them a fully loaded screen and model, and await lets them poll for later asynchronous
 * results.
 */
package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import app.mapdata.MainModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start: launches MainScreen with the shipped assets, lets its start-up chains
 * finish, prints what the screen shows and writes target/main-screen.png.
 * Run with: mvn -B test -Dtest=LaunchMainScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMainScreen {
    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper, so results posted back from background work get
        // delivered, then sleeps 10 ms; a condition that already holds returns at once.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            // The deadline is checked before idling, so a condition that never holds fails after
            // about ten seconds instead of hanging.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts MainScreen and waits until its start-up chains have reached their ends. */
    public static ActivityController<MainScreen> startMainScreen() throws InterruptedException {
        // setup drives the activity through create, start, resume and visible, so its views are
        // attached and the start-up work has begun.
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen screen = controller.get();
        MainModel model = screen.model;
        // Each clause is one start-up result: Ready status, map data present, a filled list,
        // bounds, top-rated and tid105 places, points, progress at 100 and a title other than
        // "Hawaii Offline Map". Waiting for all of them keeps later assertions from racing the
        // loaders.
        await(() -> "Ready".equals(screen.status.getText().toString()) && model.fileManager.hasMapData()
                && screen.getListFragment().adapter.getCount() > 0 && model.bounds != null
                && model.topRatedPlaces != null && !model.points.isEmpty() && model.tid105Places != null
                && screen.progress.getProgress() == 100 && !"Hawaii Offline Map".contentEquals(screen.getTitle()));
        // Returns the controller rather than the activity, so callers can also drive pause and
        // resume.
        return controller;
    }

    @Test
    public void launch() throws Exception {
        MainScreen screen = startMainScreen().get();
        System.out.println("title:  " + screen.getTitle());
        System.out.println("status: " + screen.status.getText());
        ListAdapter rows = screen.getListFragment().getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are built with the list view as parent and cast to TextView, so a row of any
            // other view type would fail here.
            System.out.println("row:    " + ((android.widget.TextView) rows.getView(i, null, screen.getListFragment().getListView())).getText());
        }
        View root = screen.getWindow().getDecorView();
        // The decor view is already laid out after setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}

/*
 * Checks, under Robolectric, the callback objects built around the shipped map data.
 * ItemLookupFunction turns a name into a key or a file. CoordinateParser either adds one place for
 * a coordinate query or deletes a named folder, depending on its third argument. PlaceSearchTask
 * matches places by name prefix, and MapUpdateTask stores top-rated copies in the model. The tests
 * that need loaded data or a model first run LaunchMainScreen.startMainScreen; the others pass a
 * FileLocator or null.
 */
package app.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.storage.FileLocator;
import app.ui.LaunchMainScreen;

import com.aerostatmaps.hawaii.db.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The name, coordinate, file and full-text callbacks on the shipped map data. */
@RunWith(RobolectricTestRunner.class)
public class MapDataCallbacksTest {
    /**
     * The callbacks return Object, so this cast makes a wrong result type fail as a
     * ClassCastException.
     */
    private static List<String> names(Object places) {
        return ((List<Place>) places).stream().map(place -> place.name).collect(Collectors.toList());
    }

    @Test
    public void itemNamesAreNormalizedAndResolvedToFiles() {
        FileLocator locator = new FileLocator(RuntimeEnvironment.getApplication());
        // Mode 0 gives the key: trimmed and lowercased, with the run of three spaces becoming one
        // underscore, so "  Big   Island " becomes big_island.
        assertEquals("big_island", new ItemLookupFunction(locator, 0).apply("  Big   Island "));
        // Mode 1 resolves the same key to a file directly under the files directory.
        assertEquals(new File(locator.context.getFilesDir(), "big_island"), new ItemLookupFunction(locator, 1).apply("Big Island"));
    }

    @Test
    public void coordinatesInEitherNotationAddOnePlace() {
        // Comma decimals split by a space and dot decimals split by comma-space must give the same
        // point.
        for (String query : new String[] {"21,3 -157,8", "21.3, -157.8"}) {
            List<Place> list = new ArrayList<>();
            // The parser fills the list it is given and returns that same list, not a copy.
            assertSame(list, new CoordinateParser(null, query, 2).apply(list));
            // The place is named with four decimals, so 21.3 reads 21.3000.
            assertEquals(List.of("21.3000, -157.8000"), names(list));
        }
        // Text that is not a coordinate leaves the list empty rather than failing.
        assertTrue(((List) new CoordinateParser(null, "kona", 2).apply(new ArrayList<>())).isEmpty());
    }

    @Test
    public void namedFolderIsDeletedOrReportedAbsent() throws Exception {
        MainModel model = LaunchMainScreen.startMainScreen().get().model;
        File folder = new File(model.context.getFilesDir(), "oahu");
        // The nested tiles child makes the folder non-empty, so deleting it has to remove its
        // contents too.
        assertTrue(new File(folder, "tiles").mkdirs());
        assertEquals(Boolean.TRUE, new CoordinateParser(model, "oahu", 1).apply(true));
        assertFalse(folder.exists());
        // Once the folder is gone, a second call answers FALSE instead of failing.
        assertEquals(Boolean.FALSE, new CoordinateParser(model, "oahu", 1).apply(true));
    }

    @Test
    public void fullTextSearchFindsNamePrefixesInEveryLanguage() throws Exception {
        MainModel model = LaunchMainScreen.startMainScreen().get().model;
        List<String> konaPlaces = List.of("Kona Coffee Farm", "Kona Brewing", "Kailua-Kona Cruise Pier", "Kona Coast State Park");
        // Kailua-Kona matches "kon" too, so a prefix may start after a hyphen inside a name.
        assertEquals(konaPlaces, names(new PlaceSearchTask(model, "kon", MainModel.DEFAULT_KIND).apply(true)));
        Locale saved = Locale.getDefault();
        // Under a Russian default locale an uppercase query must still match; finally restores the
        // locale so later tests are unaffected.
        Locale.setDefault(new Locale("ru"));
        try {
            assertEquals(konaPlaces, names(new PlaceSearchTask(model, "KONA", MainModel.DEFAULT_KIND).apply(true)));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void topRatedKeepsTheTwentyHighestAsCopies() throws Exception {
        MainModel model = LaunchMainScreen.startMainScreen().get().model;
        List<Place> places = new ArrayList<>();
        // Ratings 0 to 24 make 25 places, five more than the twenty kept.
        for (int rating = 0; rating < 25; rating++) {
            Place place = new Place();
            place.rating = rating;
            places.add(place);
        }
        // The callback hands its input back unchanged and stores its pick in model.topRatedPlaces.
        assertSame(places, new MapUpdateTask(model, MainModel.DEFAULT_KIND).apply(places));
        List<Place> top = model.topRatedPlaces;
        assertEquals(20, top.size());
        assertEquals(24, (int) top.get(0).rating);
        // Highest first, so 24 leads, 5 is twentieth, and ratings 0 to 4 are dropped.
        assertEquals(5, (int) top.get(19).rating);
        // Each kept entry carries tid -25 and is not one of the input objects, so the caller's
        // places stay untagged.
        assertTrue(top.stream().allMatch(place -> place.tid == -25 && !places.contains(place)));
    }
}

/*
 * Calls the model's callback classes directly, outside any Rx chain. It runs them against a SQLite
 * store seeded by raw inserts, against a hand-built component container, and against the
 * Robolectric application. A test seeds rows with insert, storedContext and event, runs one
 * callback chosen by its kind number, then checks the returned value or reads a table back through
 * count. The same callback class takes different constructor arguments for different kinds, so
 * each kind is tested with the arguments shown here.
 */
package app.mapdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.Prefs;
import app.ui.MainScreen;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The datatransport, Firebase and ad-tracking callbacks, run on the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreAndComponentsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private z2.o_2 store;
    private SQLiteDatabase db;

    @Before
    public void openStore() {
        // Runs before every test, so each one gets a fresh store and db to seed.
        store = new z2.o_2(app, "events.db", 3);
        db = store.h();
    }

    @After
    public void closeStore() {
        store.close();
    }

    private static s2.s_2 context(String backend, p2.d priority) {
        // Built from a backend name and a priority. The tests expect checkers to treat it as equal
        // to a stored transport_contexts row with the same two values.
        return s2.s_2.a().b(backend).c(priority).a();
    }

    private long insert(String table, Object... columns) {
        // columns alternates column name and value, and each value is stored as a string. For
        // example ("events", "context_id", 7, "payload", "p") gives context_id "7" and payload
        // "p". An odd count throws, and the return value is the new rowid.
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            row.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        return db.insert(table, null, row);
    }

    private long storedContext(String backend, p2.d priority) {
        // The priority is stored as its ordinal, and the returned row id becomes context_id for
        // event.
        return insert("transport_contexts", "backend_name", backend, "priority", priority.ordinal());
    }

    private long event(long contextId) {
        return insert("events", "context_id", contextId, "payload", "p");
    }

    private long count(String sql) {
        // Reads one number from a query as a Long. A query with no rows reads as 0, as the _id < 0
        // check in cursorReaders asserts.
        return (Long) z2.o_2.F(db.rawQuery(sql, null), new MainModelHandler(MainModel.DEFAULT_KIND));
    }

    @Test
    public void contextEventCheckerFindsEventsOfStoredContextsOnly() {
        // Only the DEFAULT context has an event. HIGHEST is stored with no events, and "other" is
        // never stored, so only the first check is true.
        event(storedContext("cct", p2.d.DEFAULT));
        storedContext("cct", p2.d.HIGHEST);
        assertEquals(true, new ContextEventChecker(store, 1, context("cct", p2.d.DEFAULT)).apply(db));
        assertEquals(false, new ContextEventChecker(store, 1, context("cct", p2.d.HIGHEST)).apply(db));
        assertEquals(false, new ContextEventChecker(store, 1, context("other", p2.d.DEFAULT)).apply(db));
    }

    @Test
    public void batchIsToppedUpFromOtherPrioritiesWithMetadataAttached() {
        long low = storedContext("cct", p2.d.VERY_LOW);
        long first = event(low);
        long second = event(low);
        long fromDefault = event(storedContext("cct", p2.d.DEFAULT));
        event(storedContext("cct", p2.d.HIGHEST));
        // Metadata is attached to the first VERY_LOW event only.
        insert("event_metadata", "event_id", first, "name", "k", "value", "v");

        List<z2.i_2> batch = (List<z2.i_2>) new EventMetadataLoader(store, 2, context("cct", p2.d.VERY_LOW)).apply(db);
        // Checks the first three entries: the two VERY_LOW events in insert order, then the
        // DEFAULT event that tops up the batch.
        assertEquals(Arrays.asList(first, second, fromDefault), Arrays.asList(batch.get(0).b(), batch.get(1).b(), batch.get(2).b()));
        assertEquals(Collections.singletonMap("k", "v"), batch.get(0).a().b);
        // An event with no metadata rows gets an empty map, not a missing one.
        assertTrue(batch.get(1).a().b.isEmpty());
    }

    @Test
    public void uploaderLoadsABatchAndDeletesEvents() {
        long id = storedContext("cct", p2.d.DEFAULT);
        long first = event(id);
        event(id);
        y2.j_2 uploader = new y2.j_2(store);
        // Kind 1 loads both events of the DEFAULT context. Kind 2, given a list containing first,
        // deletes that event, which leaves one row.
        List<z2.i_2> batch = (List<z2.i_2>) new EventMetadataLoader(uploader, 1, context("cct", p2.d.DEFAULT)).a();
        assertEquals(2, batch.size());
        new EventMetadataLoader(uploader, 2, Collections.singletonList(first)).a();
        assertEquals(1, count("SELECT COUNT(*) FROM events"));
    }

    @Test
    public void droppedEventsAddUpPerLogSource() {
        y2.j_2 uploader = new y2.j_2(store);
        Map<String, Integer> dropped = new HashMap<>();
        dropped.put("a", 3);
        dropped.put("b", 4);
        new ContextEventChecker(uploader, 1, dropped).a();
        new ContextEventChecker(uploader, 1, Collections.singletonMap("a", 2)).a();
        // Counts for the same log source add up: 3 plus 2 gives 5 for "a", while "b" keeps its 4.
        assertEquals(5, count("SELECT count FROM dropped_counts WHERE log_source = 'a'"));
        assertEquals(4, count("SELECT count FROM dropped_counts WHERE log_source = 'b'"));
        // The stored reason is the ordinal of INVALID_PAYLOD.
        assertEquals(v2.c_2.a_2.INVALID_PAYLOD.ordinal(), count("SELECT reason FROM dropped_counts WHERE log_source = 'a'"));
    }

    @Test
    public void cursorReaders() {
        long withEvents = storedContext("cct", p2.d.DEFAULT);
        event(withEvents);
        event(withEvents);
        storedContext("cct", p2.d.HIGHEST);
        // Only contexts with at least one event are listed, so the HIGHEST context with none is
        // left out.
        assertEquals(Collections.singletonList(context("cct", p2.d.DEFAULT)), new MainModelHandler(8).apply(db));

        assertEquals(2, count("SELECT COUNT(*) FROM events"));
        assertEquals(0, count("SELECT _id FROM events WHERE _id < 0"));
        try (Cursor rows = db.rawQuery("SELECT _id FROM events ORDER BY _id", null)) {
            // All five calls share one cursor, so their order matters. The asserted sequence is
            // true, 1, true, null and false.
            assertEquals(true, new MiscCallbacks(4).apply(rows));
            assertEquals(1L, new MiscCallbacks(3).apply(rows));
            assertEquals(true, new MiscCallbacks(5).apply(rows));
            assertNull(new MiscCallbacks(3).apply(rows));
            assertEquals(false, new MiscCallbacks(5).apply(rows));
        }
        // On an empty result, kind 4 returns false.
        assertEquals(false, z2.o_2.F(db.rawQuery("SELECT _id FROM events WHERE _id < 0", null), new MiscCallbacks(4)));
    }

    /** A component container as the Firebase runtime hands one in. */
    private p5.t_2 container(Object... components) {
        return new p5.t_2() {
            public <T> T a(Class<T> type) {
                // Returns the first component that is an instance of type. If none is,
                // Optional.get throws.
                return type.cast(Arrays.stream(components).filter(type::isInstance).findFirst().get());
            }

            public <T> Set<T> d(Class<T> type) {
                // Wraps that single component in a set.
                return (Set<T>) Collections.singleton(a(type));
            }

            public <T> x5.a_2<T> b(Class<T> type) {
                // Every provider yields null.
                return () -> null;
            }
        };
    }

    @Test
    public void componentFactoriesBuildFromTheContainer() {
        w5.e_2 consumer = new w5.e_2() { };
        p5.t_2 container = container(app, new l5.d("app-key"), consumer, new d6.d("kotlin", "2.0"));
        // Kind 0 builds an object holding the application, the "app-key" string and the consumer
        // set, all taken from the container.
        w5.d heartBeat = (w5.d) new MiscCallbacks(0).c(container);
        assertSame(app, heartBeat.a);
        assertEquals("app-key", heartBeat.b);
        assertEquals(Collections.singleton(consumer), heartBeat.c);

        d6.b_2 publisher = (d6.b_2) new MiscCallbacks(1).c(container);
        assertEquals("kotlin", publisher.a.iterator().next().a);
        // Two builds of kind 1 share the same b instance.
        assertSame(publisher.b, ((d6.b_2) new MiscCallbacks(1).c(container)).b);

        List components = Arrays.asList("a", "b");
        // The list from the supplier comes back as the same instance, not a copy.
        assertSame(components, new MiscCallbacks(0).a(() -> components));
    }

    @Test
    public void contextDescriptions() {
        // The string "34" is the value asserted for the Robolectric application.
        assertEquals("34", new MiscCallbacks(7).b(app));
        assertEquals("", new MiscCallbacks(6).b(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "my store/2");
        // With no installer set the result is empty. After setting "my store/2", the space and
        // slash become underscores.
        assertEquals("my_store_2", new MiscCallbacks(6).b(app));

        assertEquals("", new MainModelHandler(0).b(app));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        // Reports "watch" only after the watch system feature is switched on.
        assertEquals("watch", new MainModelHandler(0).b(app));
    }

    @Test
    public void limitedAdTrackingTurnsMeasurementOff() {
        Prefs.init(app);
        MainModel model = new MainModel(Robolectric.buildActivity(MainScreen.class).get());
        // Resetting to null first lets the test see whether a call leaves the setting untouched.
        FirebaseAnalytics.getInstance(app).a.measurementEnabled = null;
        // false stores is_ad_tracking_enabled as true and leaves measurement unset.
        new DownloadAndRouteHelper(model, 0).accept(false);
        assertTrue(Prefs.getBoolean("is_ad_tracking_enabled"));
        assertNull(FirebaseAnalytics.getInstance(app).a.measurementEnabled);

        // true stores the preference as false and turns measurement off.
        new DownloadAndRouteHelper(model, 0).accept(true);
        assertFalse(Prefs.getBoolean("is_ad_tracking_enabled"));
        assertEquals(Boolean.FALSE, FirebaseAnalytics.getInstance(app).a.measurementEnabled);
    }
}

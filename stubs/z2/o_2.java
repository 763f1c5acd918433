// Stand-in for Google datatransport's SQLite event store (no registry serves it):
// transport contexts, events, their metadata and dropped counts in one database.
package z2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class o_2 extends SQLiteOpenHelper {
    public static final p2.b_2 t = new p2.b_2("proto");

    public final c_2 r;

    public o_2(Context context, String dbName, int batchSize) {
        super(context, dbName, null, 1);
        this.r = new c_2(batchSize);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER, payload TEXT)");
        db.execSQL("CREATE TABLE event_metadata (event_id INTEGER, name TEXT, value TEXT)");
        db.execSQL("CREATE TABLE dropped_counts (log_source TEXT PRIMARY KEY, reason INTEGER, count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A function over a cursor or a database. */
    public interface a_2 {
        Object apply(Object t);
    }

    /** One metadata name/value pair. */
    public static final class b_2 {
        public final String a;
        public final String b;

        public b_2(String name, String value) {
            this.a = name;
            this.b = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof b_2 && Objects.equals(a, ((b_2) o).a) && Objects.equals(b, ((b_2) o).b);
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b);
        }
    }

    /** Store configuration. */
    public static final class c_2 {
        private final int batchSize;

        public c_2(int batchSize) {
            this.batchSize = batchSize;
        }

        public int c() {
            return batchSize;
        }
    }

    /** The transport_contexts _id of ctx, or null when it is not stored. */
    public static Long l(SQLiteDatabase db, s2.s_2 ctx) {
        String name = ctx.b();
        String priority = String.valueOf(ctx.d().ordinal());
        Cursor cursor = ctx.c() == null
            ? db.query("transport_contexts", new String[] {"_id"},
                "backend_name = ? AND priority = ? AND extras IS NULL",
                new String[] {name, priority}, null, null, null)
            : db.query("transport_contexts", new String[] {"_id"},
                "backend_name = ? AND priority = ? AND extras = ?",
                new String[] {name, priority, Base64.encodeToString(ctx.c(), Base64.DEFAULT)},
                null, null, null);
        return (Long) F(cursor, c -> ((Cursor) c).moveToNext() ? ((Cursor) c).getLong(0) : null);
    }

    /** Applies fn to the cursor, then closes it. */
    public static Object F(Cursor cursor, a_2 fn) {
        try {
            return fn.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public SQLiteDatabase h() {
        return getWritableDatabase();
    }

    /** Up to max events of ctx, in id order, without metadata. */
    public ArrayList<i_2> z(SQLiteDatabase db, s2.s_2 ctx, int max) {
        ArrayList<i_2> events = new ArrayList<>();
        Long contextId = l(db, ctx);
        if (contextId == null) {
            return events;
        }
        Cursor cursor = db.query("events", new String[] {"_id", "payload"}, "context_id = ?",
            new String[] {contextId.toString()}, null, null, "_id", String.valueOf(max));
        F(cursor, c -> {
            Cursor rows = (Cursor) c;
            while (rows.moveToNext()) {
                events.add(new z2.b_2(rows.getLong(0), ctx,
                    new s2.h_2(rows.getString(1), Collections.emptyMap())));
            }
            return null;
        });
        return events;
    }

    /** Deletes the given events and their metadata. */
    public void k(Iterable<Long> ids) {
        SQLiteDatabase db = h();
        for (Long id : ids) {
            String[] args = {id.toString()};
            db.delete("events", "_id = ?", args);
            db.delete("event_metadata", "event_id = ?", args);
        }
    }

    /** The next batch for ctx, with metadata, read in one transaction. */
    @SuppressWarnings("unchecked")
    public List<i_2> g(s2.s_2 ctx) {
        SQLiteDatabase db = h();
        db.beginTransaction();
        try {
            List<i_2> batch = (List<i_2>) new app.mapdata.EventMetadataLoader(this, 2, ctx).apply(db);
            db.setTransactionSuccessful();
            return batch;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count to logSource's dropped count. */
    public void e(long count, v2.c_2.a_2 reason, String logSource) {
        // Dropped counts are keyed by log source alone here, with each call overwriting the stored
        // reason, unlike datatransport's store, which keeps a separate count for each log source
        // and reason pair.
        SQLiteDatabase db = h();
        ContentValues row = new ContentValues();
        row.put("log_source", logSource);
        row.put("reason", reason.ordinal());
        row.put("count", 0);
        db.insertWithOnConflict("dropped_counts", null, row, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("UPDATE dropped_counts SET count = count + ?, reason = ? WHERE log_source = ?",
            new Object[] {count, reason.ordinal(), logSource});
    }
}

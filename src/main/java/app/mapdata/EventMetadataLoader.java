/*
 * Works as another callback object whose behaviour is chosen by kind. In apply it either unzips an
 * archive straight into filesDir or, given a database, collects events for a context and attaches
 * their metadata; a() forwards its argument to owner.c.k or owner.c.g. The event step first reads
 * events for arg1, then tops up the list with contexts built from arg1's values but with each
 * other p2.d value until the count is reached. It then runs one event_metadata query over all
 * found event ids and rebuilds each event that has metadata rows.
 */
package app.mapdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.rxjava3.functions.Function;
import net.lingala.zip4j.ZipFile;

import java.io.File;

/** Map archive extraction and event store callbacks. */
public final class EventMetadataLoader implements Function, a3.b_2.a_2, z2.o_2.a_2
{
    public final Object owner;
    public final Object argument;
    public final int kind;

    public EventMetadataLoader(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object apply(Object t)
    {
        try {
            switch (kind) {
                default: {
                    final s2.s_2 arg1 = (s2.s_2)this.argument;
                    z2.o_2 store = (z2.o_2)this.owner;
                    SQLiteDatabase db = (SQLiteDatabase)t;
                    // count caps the total: each later query asks only for count minus the number
                    // of events already found.
                    final int count = store.r.c();
                    java.util.ArrayList<z2.i_2> result = store.z(db, arg1, count);

                    // For example, with count 10 and 4 events found for arg1, the next type is
                    // asked for 6; once result holds 10 the loop stops, and the type equal to
                    // arg1.d() is never queried again.
                    for (p2.d type: p2.d.values()) {
                        if (type != arg1.d()) {
                            final int needed = count - result.size();
                            if (needed <= 0) {
                                break;
                            }
                            s2.j_2.a_2 contextBuilder = s2.s_2.a();
                            contextBuilder.b(arg1.b());
                            contextBuilder.c(type);
                            contextBuilder.b = arg1.c();
                            result.addAll(store.z(
                                db,
                                contextBuilder.a(),
                                needed));
                        }
                    }

                    // Read metadata for the found events.
                    java.util.HashMap<Long, java.util.Set<z2.o_2.b_2>> metadata = new java.util.HashMap<>();
                    // The ids are written into the WHERE text directly; for example, ids 3, 7 and
                    // 9 give event_id IN (3,7,9).
                    java.lang.StringBuilder where = new java.lang.StringBuilder("event_id IN (");
                    for (int i = 0; i < result.size(); ++i) {
                        where.append(result.get(i).b());
                        if (i < result.size() - 1) {
                            where.append(',');
                        }
                    }
                    where.append(')');
                    // The lambda fills metadata by side effect, and the value it returns is not
                    // used here.
                    z2.o_2
                        .F(
                            db.query(
                                "event_metadata",
                                new String[] {"event_id", "name", "value"},
                                where.toString(),
                                null,
                                null,
                                null,
                                null
                            ),
                            (cursor) -> {
                                // Column 0 is event_id, 1 is name and 2 is value, matching the
                                // order of the column array passed to db.query.
                                final Cursor rows = (Cursor) cursor;
                                while (rows.moveToNext()) {
                                    final long eventId = rows.getLong(0);
                                    java.util.Set<z2.o_2.b_2> pairs = metadata.get(eventId);
                                    if (pairs == null) {
                                        pairs = new java.util.HashSet<z2.o_2.b_2>();
                                        metadata.put(eventId, pairs);
                                    }
                                    pairs.add(
                                        new z2.o_2.b_2(
                                            rows.getString(1),
                                            rows.getString(2)
                                        )
                                    );
                                }
                                return metadata;
                            }
                        );

                    // Populate the events with metadata.
                    for (java.util.ListIterator<z2.i_2> iterator = result.listIterator(); iterator.hasNext();) {
                        final z2.i_2 event = iterator.next();

                        // Events without any metadata row stay in the list unchanged.
                        if (!metadata.containsKey(event.b())) {
                            continue;
                        }

                        final s2.h_2.a_2 builder = event
                            .a()
                            .i();

                        for (final z2.o_2.b_2 pair: metadata.get(event.b())) {
                            builder.a(pair.a, pair.b);
                        }

                        // iterator.set replaces the event in place, so result keeps its order and
                        // size.
                        iterator.set(
                            new z2.b_2(
                                event.b(),
                                event.c(),
                                builder.b()
                            )
                        );
                    }
                    return result;
                }

                case 0: {
                    MainModel model = (MainModel)owner;
                    File archive = (File)argument;
                    Boolean ignored = (Boolean)t;
                    // Unlike ContextEventChecker kind 0, the archive is extracted directly into
                    // filesDir, with no map-name subfolder.
                    new ZipFile(archive).extractAll(model.context.getFilesDir().getCanonicalPath());
                    return Boolean.TRUE;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object a() {
        switch (kind) {
            default: {
                // Kind 1 returns whatever owner.c.g gives; every other kind passes the Iterable to
                // owner.c.k and returns null.
                final y2.j_2 owner = (y2.j_2) this.owner;
                final Iterable<Long> arg = (Iterable<Long>)this.argument;
                owner.c.k(arg);
                return null;
            }
            case 1: {
                final y2.j_2 owner = (y2.j_2)this.owner;
                final s2.s_2 arg = (s2.s_2)this.argument;
                return owner.c.g(arg);
            }
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the caught throwable leaves apply as it is, without being
        // wrapped.
        throw (T) thrown;
    }
}

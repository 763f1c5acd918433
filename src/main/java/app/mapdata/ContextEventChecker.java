/*
 * Acts as one callback object whose behaviour is chosen by kind at construction. As an RxJava
 * Function it either unzips an archive into a folder named after the current map, or checks
 * whether any event row exists for a context. As the a() callback it passes each entry of a map to
 * owner.i.e. Because owner and argument are stored untyped and cast per kind, a caller must pair
 * each kind with matching objects, or a ClassCastException follows.
 */
package app.mapdata;

import android.database.sqlite.SQLiteDatabase;

import io.reactivex.rxjava3.functions.Function;
import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.util.Map;

import settings.MapSettings;

/** Map archive extraction and event store callbacks. */
public final class ContextEventChecker implements Function, a3.b_2.a_2, z2.o_2.a_2
{
    public final Object owner;

    public final Object argument;

    /**
     * Selects the branch: in apply, 0 extracts the archive and any other value runs the event
     * check; a() treats every kind the same.
     */
    public final int kind;

    public ContextEventChecker(Object owner, int kind, Object argument) {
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
                    // A null id from z2.o_2.l ends the check early with false, so no query is run.
                    final Long contextId = z2.o_2.l(db, arg1);

                    if (contextId == null) {
                        return false;
                    }

                    // MiscCallbacks(5) falls to its default apply branch, which returns
                    // cursor.moveToNext(); with LIMIT 1 that is true only when some event row has
                    // this context id.
                    return z2.o_2
                        .F(
                            store.h().rawQuery(
                                "SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[] {contextId.toString()}
                            ),
                            new MiscCallbacks(5)
                        );
                }

                case 0: {
                    MainModel model = (MainModel)owner;
                    File archive = (File)argument;
                    // The incoming value is only cast, so this step expects a Boolean from the
                    // step before it.
                    Boolean ignored = (Boolean)t;
                    // The target is filesDir/<map name>; getCanonicalPath and the extraction can
                    // throw checked exceptions, which the catch below passes on unchanged.
                    new ZipFile(archive).extractAll(new File(
                            model.context.getFilesDir(), MapSettings.getMapName())
                            .getCanonicalPath());
                    return Boolean.TRUE;
                }
            }
        } catch (Throwable thrown) {
            // rethrow is declared to return RuntimeException only so this line can use throw and
            // the compiler sees apply end here.
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object a() {
        switch (kind) {
            default: {
                final y2.j_2 owner = (y2.j_2)this.owner;
                final Map<String, Integer> arg = (Map<String, Integer>)this.argument;
                for (Map.Entry<String, Integer> badEvent: arg.entrySet()) {
                    // Each entry's Integer value and String key go to owner.i.e together with
                    // INVALID_PAYLOD, one call per entry.
                    owner.i.e(
                        badEvent.getValue().intValue(),
                        v2.c_2.a_2.INVALID_PAYLOD,
                        badEvent.getKey()
                    );
                }
                return null;
            }
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unchanged without being wrapped.
        throw (T) thrown;
    }
}

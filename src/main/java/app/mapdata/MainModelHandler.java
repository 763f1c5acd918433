/*
 * Bundles small RxJava callbacks, one chosen per instance by kind. accept logs errors. apply
 * passes a value through, runs a SQL query on a database, or reads a single number from a cursor.
 * b reports the device form factor from package manager features.
 */
package app.mapdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public final class MainModelHandler implements Consumer, Function, z2.o_2.a_2, d6.f_2.a_2 {
    public final int kind;

    public MainModelHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        // Kinds 0, 1 and 4 log only the throwable's message, and 3 and 5 add a prefix. Every other
        // kind logs under the MarkerUtil tag and appends obj by string concatenation, so there obj
        // need not be a Throwable.
        switch (this.kind) {
            case 0:
                Log.e("MainModel", ((Throwable) obj).getLocalizedMessage());
                return;
            case 1:
                Log.e("MainModel", ((Throwable) obj).getLocalizedMessage());
                return;
            case 3:
                Log.e("MainModel", "Load attractions cat: " + ((Throwable) obj).getLocalizedMessage());
                return;
            case 4:
                Log.e("MainModel", ((Throwable) obj).getLocalizedMessage());
                return;
            case 5:
                Log.e("MainModel", "Load all attractions: " + ((Throwable) obj).getLocalizedMessage());
                return;
            default:
                Log.e("MarkerUtil", "Error updating markers on the map: " + obj);
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        Long count = 0L;
        switch (this.kind) {
            case 2:
                // Identity mapping: the emitted value is returned untouched.
                return obj;
            case 8:
                // Selects each distinct transport context that has at least one row in events,
                // joining on e.context_id. The cursor then goes to z2.o_2.F together with a y1.s_2
                // built with 8.
                Cursor contexts = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                y1.s_2 mapper = new y1.s_2(8);
                return z2.o_2.F(contexts, mapper);
            default:
                // Reads column 0 of the first row as a long, for example a COUNT(*) result. An
                // empty cursor yields 0.
                Cursor cursor = (Cursor) obj;
                if (cursor.moveToNext()) {
                    count = Long.valueOf(cursor.getLong(0));
                }
                return count;
        }
    }

    @Override
    public final String b(Context context) {
        // Features are checked in order: television, watch, automotive, then embedded, the last
        // only on API 26 and above. The first match wins, and a device with none of them gets an
        // empty string.
        int sdkInt = Build.VERSION.SDK_INT;
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
    }
}

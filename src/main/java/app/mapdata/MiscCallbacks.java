/*
 * Collects small callbacks for several interfaces in one class and chooses the behaviour by kind:
 * an error logger, cursor readers, a Context-to-string reader and Firebase component factories.
 * Only kind is stored, so every callback works on its argument alone. Which kind fits a method is
 * up to the caller; ContextEventChecker, for example, uses kind 5 as a cursor reader.
 */
package app.mapdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Set;

/** Error logging, cursor reads and Firebase component callbacks, selected by kind. */
public final class MiscCallbacks implements Consumer, z2.o_2.a_2, TextInputLayout.e_2, d6.f_2.a_2, p5.f_2, p5.e_2
{
    public final int kind;

    public MiscCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object t) {
        switch (kind) {
            case 0: {
                final Throwable err = (Throwable) t;
                // String.valueOf turns a null message into the text "null", so Log.e always gets a
                // string.
                Log.e("MainModel", String.valueOf(err.getLocalizedMessage()));
                break;
            }
            case 1: {
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public String b(Context context) {
        switch (kind) {
            case 7: {
                final ApplicationInfo ai = context.getApplicationInfo();
                // Kind 7 gives the target SDK version as text, or an empty string when no
                // ApplicationInfo is available.
                return ai != null ? String.valueOf(ai.targetSdkVersion) : "";
            }
            default: {
                final PackageManager pm = context.getPackageManager();
                final String name = pm.getInstallerPackageName(context.getPackageName());
                // When the installer is unknown, getInstallerPackageName gives null, which becomes
                // an empty string.
                return name != null ? FirebaseCommonRegistrar.a(name) : "";
            }
        }
    }

    @Override
    public Object c(p5.t_2 container) {
        switch (kind) {
            case 0: {
                final Context context = container.a(Context.class);
                final String identifier = container.a(l5.d.class).c();
                final Set<w5.e_2> heartBeatSet = container.d(w5.e_2.class);
                final x5.a_2 userAgentProvider = container.b(d6.g_2.class);
                final w5.d firebaseHeartBeat = new w5.d(context, identifier, heartBeatSet, userAgentProvider);
                return firebaseHeartBeat;
            }
            default: {
                final Set<d6.d> libraryVersions = container.d(d6.d.class);
                // The registrar is created at most once: a thread that finds it null checks again
                // inside the class lock before creating it.
                d6.c_2 registrar = d6.c_2.b;
                if (registrar == null) {
                    synchronized (d6.c_2.class) {
                        registrar = d6.c_2.b;
                        if (registrar == null) {
                            registrar = new d6.c_2();
                            d6.c_2.b = registrar;
                        }
                    }
                }
                return new d6.b_2(libraryVersions, registrar);
            }
        }
    }

    @Override
    public Object apply(Object t) {
        switch (kind) {
            case 3: {
                final Cursor cursor = (Cursor)t;
                // Kind 3 returns the first column of the next row as a Long, or null when no row
                // is left.
                return cursor.moveToNext() ? cursor.getLong(0) : null;
            }
            case 4: {
                final Cursor cursor = (Cursor)t;
                // Kind 4 checks the row count without moving the cursor.
                return cursor.getCount() > 0;
            }
            default: {
                final Cursor cursor = (Cursor)t;
                // Other kinds, such as 5, advance the cursor and report whether a row was there.
                return cursor.moveToNext();
            }
        }
    }

    @Override
    public List a(ComponentRegistrar registrar) {
        return registrar.getComponents();
    }
}

/*
 * Turns item names into files under the internal files folder. For example " Big  Island "
 * normalises to "big_island", so names differing only in case or spacing map to the same file.
 */
package app.storage;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Maps item names to files in the app's files folder. */
public class FileLocator {
    public final Context context;

    public FileLocator(Context context) {
        this.context = context;
    }

    public File resolveFile(String name) {
        return new File(context.getFilesDir(), normalizeName(name));
    }

    /** Trimmed, lower-case, whitespace runs replaced by '_'. */
    public static String normalizeName(String name) {
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");
    }
}

/*
 * Handles the map files on disk and database lookups. It copies assets, deletes a region's files
 * from both the internal and external files folders, and checks whether the current map's two map
 * files exist. The find method queries the database only after MainScreen.onDatabaseReady sets
 * databaseAvailable.
 */
package app.storage;

import android.content.Context;

import app.util.MapNames;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Place;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** Copies bundled map assets and manages the map files on disk. */
public class MapFileManager {
    public final Context context;
    public boolean databaseAvailable;

    public MapFileManager(Context context) {
        this.context = context;
    }

    /** Copies an asset to target; failures are thrown unchecked for RxJava chains. */
    public void copyAsset(File target, String assetPath) {
        // try-with-resources closes the asset stream even when the copy fails. commons-io creates
        // missing parent folders and overwrites an existing target.
        try (InputStream in = context.getAssets().open(assetPath)) {
            FileUtils.copyInputStreamToFile(in, target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Deletes the graph folder, archives and map files of one region. */
    public void removeRegionFiles(String id) {
        String base = MapNames.fileNameFor(id);
        File internal = context.getFilesDir();
        // deleteQuietly ignores missing files and removes folders recursively. The graph folder is
        // looked for only in internal storage.
        FileUtils.deleteQuietly(new File(internal, base + "-gh"));
        // Each archive and map suffix is removed from both folders, because the files may have
        // been placed in either one.
        for (File dir : new File[]{internal, context.getExternalFilesDir(null)}) {
            for (String suffix : new String[]{"-gh.zip", ".zip", ".map", "-extra.map"}) {
                FileUtils.deleteQuietly(new File(dir, base + suffix));
            }
        }
    }

    /** True when both map files of the current map are in the external files folder. */
    public boolean hasMapData() {
        File dir = context.getExternalFilesDir(null);
        return new File(dir, MapNames.mainMapFile()).exists()
                && new File(dir, MapNames.extraMapFile()).exists();
    }

    public List<Place> find(String query) {
        // Until the flag is set this returns a new empty list without touching the database.
        if (!databaseAvailable) {
            return new ArrayList<>();
        }
        // Opens a read-only connection for each call and closes it once the rows are mapped.
        AppDatabase db = DatabaseProvider.get(context, false);
        List<Place> list = db.pointDao().findByQuery(query);
        db.close();
        return list;
    }
}

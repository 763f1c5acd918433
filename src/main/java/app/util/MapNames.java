/*
 * Builds every file name of the current map from the map_name preference, re-read on each call.
 * With "hawaii" the names are offlineMaphawaii.sqlite, offlineMaphawaii-gh.zip,
 * offlineMaphawaii.zip, offlineMaphawaii.map and offlineMaphawaii-extra.map.
 */
package app.util;

import settings.MapSettings;

/** File names of the current map's data. */
public final class MapNames {
    public static String fileNameFor(String name) {
        // Adds the prefix with no separator. MapFileManager also uses it with region ids to find
        // other regions' files.
        return "offlineMap" + name;
    }

    private static String base() {
        return fileNameFor(MapSettings.getMapName());
    }

    public static String databaseFile() {
        return base() + ".sqlite";
    }

    /** Unzips to the folder offlineMap<name>-gh. */
    public static String graphArchive() {
        return base() + "-gh.zip";
    }

    /** Unzips to the folder <filesDir>/<name>. */
    public static String mapArchive() {
        return base() + ".zip";
    }

    public static String mainMapFile() {
        return base() + ".map";
    }

    public static String extraMapFile() {
        return base() + "-extra.map";
    }
}

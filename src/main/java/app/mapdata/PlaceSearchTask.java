/*
 * Runs place-search and region-cleanup steps for MainModel's RxJava chains. The default apply kind
 * turns the query into a full-text match expression, runs it through searchDao and maps each
 * SearchMatch to a small Place. accept then stores those results on the model and notifies the
 * listener and the screen. Kinds 1 and 2 instead delete files tied to the query text.
 */
package app.mapdata;

import app.locale.LanguageUtil;
import app.search.SearchEngine;
import app.storage.Prefs;
import app.util.MapNames;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.db.SearchMatch;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlaceSearchTask implements Consumer, Function {
    public final int kind;
    public final MainModel owner;
    public final String query;

    public PlaceSearchTask(MainModel mainModel, String str, int kind) {
        this.kind = kind;
        this.owner = mainModel;
        this.query = str;
    }

    @Override
    public final void accept(Object obj) {
        List list = (List) obj;
        MainModel mainModel = this.owner;
        // The results field is set before any listener call, so listener code that reads
        // searchResults sees the new list. The screen gets the query last.
        mainModel.searchResults = list;
        MainModel.Listener listener = mainModel.listener;
        listener.onPlacesLoaded();
        listener.onSearchFinished();
        mainModel.screen.onSearchDone(this.query);
    }

    @Override
    public final Object apply(Object obj) {
        String[] terms;
        switch (this.kind) {
            case 1:
                // TRUE is returned once removeRegionFiles returns.
                this.owner.fileManager.removeRegionFiles(this.query);
                return Boolean.TRUE;
            case 2:
                // Targets <fileNameFor(query)>.sqlite in the folder stored under db_folder. TRUE
                // is returned whether or not File.delete succeeds.
                File file = new File(Prefs.getString("db_folder", null), MapNames.fileNameFor(this.query) + ".sqlite");
                file.delete();
                return Boolean.TRUE;
            default:
                SearchEngine searchEngine = this.owner.searchEngine;
                String language = LanguageUtil.currentLanguage();
                AppDatabase database = DatabaseProvider.get(searchEngine.context, false);
                // The query must yield at least one word, and each word must be non-empty, because
                // words.get(0) and substring(0, 1) are used below.
                ArrayList words = SearchEngine.splitWords(this.query);
                String variant = "";
                // For these six languages the search uses one unquoted term; a single word "kona"
                // becomes "kona*". Further words are appended to that same string, each after a
                // space and followed by "*".
                if (language.equals("en") || language.equals("de") || language.equals("es") || language.equals("fr") || language.equals("pt") || language.equals("it")) {
                    // Example: "big island" gives the single term big* island*.
                    terms = new String[]{new StringBuilder().append((String) words.get(0)).append("*").toString()};
                    for (int i = 1; i < words.size(); i++) {
                        StringBuilder sb = new StringBuilder(terms[0]);
                        sb.append(" ");
                        terms[0] = sb.append((String) words.get(i)).append("*").toString();
                    }
                } else {
                    // Other languages: match several letter-case variants of the phrase joined with OR
                    String[] variants = new String[((words.size() == 1 ? 0 : 1) + 3)];
                    for (int i = 0; i < variants.length; i++) {
                        if (i == 0) {
                            variant = ((String) words.get(0)).toLowerCase();
                            for (int j = 1; j < words.size(); j++) {
                                StringBuilder sb = new StringBuilder().append(variant).append(" ");
                                sb.append(((String) words.get(j)).toLowerCase());
                                variant = sb.toString();
                            }
                        }
                        if (i == 1) {
                            String upperCase = ((String) words.get(0)).substring(0, 1).toUpperCase();
                            StringBuilder sb = new StringBuilder();
                            sb.append(upperCase);
                            sb.append(((String) words.get(0)).substring(1).toLowerCase());
                            variant = sb.toString();
                            for (int j = 1; j < words.size(); j++) {
                                StringBuilder wordBuilder = new StringBuilder().append(variant).append(" ");
                                wordBuilder.append(((String) words.get(j)).toLowerCase());
                                variant = wordBuilder.toString();
                            }
                        }
                        if (i == 2) {
                            variant = ((String) words.get(0)).toUpperCase();
                            for (int j = 1; j < words.size(); j++) {
                                StringBuilder sb = new StringBuilder().append(variant).append(" ");
                                sb.append(((String) words.get(j)).toUpperCase());
                                variant = sb.toString();
                            }
                        }
                        if (i == 3) {
                            String upperCase = ((String) words.get(0)).substring(0, 1).toUpperCase();
                            StringBuilder sb = new StringBuilder();
                            sb.append(upperCase);
                            sb.append(((String) words.get(0)).substring(1).toLowerCase());
                            variant = sb.toString();
                            for (int j = 1; j < words.size(); j++) {
                                StringBuilder wordBuilder = new StringBuilder().append(variant).append(" ");
                                wordBuilder.append(((String) words.get(j)).substring(0, 1).toUpperCase());
                                wordBuilder.append(((String) words.get(j)).substring(1).toLowerCase());
                                variant = wordBuilder.toString();
                            }
                        }
                        // Each variant is wrapped in double quotes with the * inside them, e.g.
                        // "Hilo*".
                        variants[i] = "\"" + variant + "*\"";
                    }
                    terms = new String[]{""};
                    terms[0] = variants[0];
                    // Example for "big island": "big island*" OR "Big island*" OR "BIG ISLAND*" OR
                    // "Big Island*", held as the single element of terms.
                    for (int i = 1; i < variants.length; i++) {
                        terms[0] = terms[0] + " OR " + variants[i];
                    }
                }
                List matches;
                try {
                    matches = database.searchDao().search(terms);
                } finally {
                    // Closing in finally releases the database even when the search throws, and
                    // the exception still propagates.
                    database.close();
                }
                ArrayList arrayList = new ArrayList();
                Iterator it = matches.iterator();
                while (it.hasNext()) {
                    SearchMatch match = (SearchMatch) it.next();
                    // Only name, lat, lng and uid are copied; every other Place field keeps its
                    // default.
                    Place place = new Place();
                    place.name = match.name;
                    place.lat = match.lat;
                    place.lng = match.lng;
                    place.uid = match.uid;
                    arrayList.add(place);
                }
                return arrayList;
        }
    }
}

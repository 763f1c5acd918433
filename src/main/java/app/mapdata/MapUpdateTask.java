/*
 * Holds many steps of MainModel's RxJava chains, chosen by kind. They load, sort and group places,
 * copy bundled map files, look up names, find the region under a point and publish results. apply
 * works on each emitted value and returns the next one. accept stores results in fields of the
 * owning MainModel or forwards them to its listener and screen. Several kinds read model state set
 * earlier, such as fileManager.databaseAvailable, bounds and regions, so their results depend on
 * what has already been loaded.
 */
package app.mapdata;

import android.util.Pair;

import app.adapters.PlacesAdapter;
import app.fragments.PlacesFragment;
import app.locale.LanguageUtil;
import app.storage.MapFileManager;
import app.util.MapNames;

import com.aerostatmaps.hawaii.db.AppDatabase;
import com.aerostatmaps.hawaii.db.DatabaseProvider;
import com.aerostatmaps.hawaii.db.LocalizedItem;
import com.aerostatmaps.hawaii.db.NamedItem;
import com.aerostatmaps.hawaii.db.Place;
import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.geometry.LatLng;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MapUpdateTask implements Function, Consumer {
    public final int kind;
    public final MainModel owner;

    public MapUpdateTask(MainModel mainModel, int kind) {
        this.kind = kind;
        this.owner = mainModel;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        MainModel mainModel = this.owner;
        switch (kind) {
            case 1:
                List list = (List) obj;
                // Without a list fragment the new list is dropped. Otherwise both the fragment and
                // its adapter get the full list and lose any filtered list, so an earlier filter
                // no longer applies, and notifyDataSetChanged redraws the rows.
                PlacesFragment fragment = mainModel.screen.getListFragment();
                if (fragment != null) {
                    fragment.places = list;
                    fragment.filteredPlaces = null;
                    PlacesAdapter adapter = fragment.adapter;
                    adapter.filteredPlaces = null;
                    adapter.places = list;
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 2:
                mainModel.listener.onRouteReady((GHResponse) obj);
                return;
            case 3:
                mainModel.listener.onProgressChanged((Integer) obj);
                return;
            case 5:
                mainModel.listener.onError();
                return;
            case 9:
                List loaded = (List) obj;
                // An empty result keeps the previous places, but the listener hears onPlacesLoaded
                // either way.
                if (loaded.size() != 0) {
                    mainModel.places = loaded;
                }
                mainModel.listener.onPlacesLoaded();
                return;
            default:
                Pair pair = (Pair) obj;
                // The Integer key picks which per-category field receives the list. Any key other
                // than 8, 18, 19, 20, 51, 103 or 105 leaves every field unchanged.
                switch (((Integer) pair.first).intValue()) {
                    case 8:
                        mainModel.tid8Places = (List) pair.second;
                        break;
                    case 18:
                        mainModel.tid18Places = (List) pair.second;
                        break;
                    case 19:
                        mainModel.tid19Places = (List) pair.second;
                        break;
                    case 20:
                        mainModel.tid20Places = (List) pair.second;
                        break;
                    case 51:
                        mainModel.tid51Places = (List) pair.second;
                        break;
                    case 103:
                        mainModel.tid103Places = (List) pair.second;
                        break;
                    case 105:
                        mainModel.tid105Places = (List) pair.second;
                        break;
                }
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        int start = 0;
        boolean found = true;
        String name = null;
        MainModel mainModel = this.owner;
        switch (kind) {
            case 0:
                List list = (List) obj;
                // Sorts the emitted list in place by name and returns that same list object.
                Collections.sort(list, new CityNameComparator());
                return list;
            case 4:
                MapFileManager fileManager = mainModel.fileManager;
                // Copies the asset at map/<name> to a file of the same name in the app's external
                // files directory. TRUE is returned once copyAsset returns.
                String mainAssetPath = "map/" + MapNames.mainMapFile();
                fileManager.copyAsset(new File(fileManager.context.getExternalFilesDir(null), MapNames.mainMapFile()), mainAssetPath);
                return Boolean.TRUE;
            case 6:
                // Only notifies the listener; FALSE is a fixed result, and kind 8 does the same
                // for the extra map.
                mainModel.listener.onMainMapCopied();
                return Boolean.FALSE;
            case 7:
                MapFileManager manager = mainModel.fileManager;
                String extraAssetPath = "map/" + MapNames.extraMapFile();
                // Same as kind 4, but for the extra map file.
                manager.copyAsset(new File(manager.context.getExternalFilesDir(null), MapNames.extraMapFile()), extraAssetPath);
                return Boolean.TRUE;
            case 8:
                mainModel.listener.onExtraMapCopied();
                return Boolean.FALSE;
            case 10:
                Integer tid = (Integer) obj;
                // Starts with an empty name, so a Pair is emitted even when the database is
                // unavailable or has no row for this tid. Otherwise the first row's name is used.
                Pair pair = new Pair(tid, "");
                if (mainModel.fileManager.databaseAvailable) {
                    AppDatabase database = DatabaseProvider.get(mainModel.context, false);
                    List names = database.nameDao().findByTid(tid);
                    // The database is opened for each call and closed right after the query,
                    // before the result is read.
                    database.close();
                    if (names.size() > 0) {
                        pair = new Pair(tid, ((NamedItem) names.get(0)).name);
                    }
                }
                return Observable.just(pair);
            case 12:
                List items = (List) obj;
                // Group by language: the current language first, then English, then the rest
                HashMap byLanguage = new HashMap();
                ArrayList ruItems = new ArrayList();
                ArrayList enItems = new ArrayList();
                ArrayList frItems = new ArrayList();
                ArrayList esItems = new ArrayList();
                ArrayList deItems = new ArrayList();
                ArrayList itItems = new ArrayList();
                ArrayList ptItems = new ArrayList();
                ArrayList otherItems = new ArrayList();
                byLanguage.put("ru", ruItems);
                byLanguage.put("en", enItems);
                byLanguage.put("fr", frItems);
                byLanguage.put("es", esItems);
                byLanguage.put("de", deItems);
                byLanguage.put("it", itItems);
                byLanguage.put("pt", ptItems);
                byLanguage.put("zz", otherItems);
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    LocalizedItem item = (LocalizedItem) it.next();
                    if (item.lang.equals("ru")) {
                        ruItems.add(item);
                    } else if (item.lang.equals("en")) {
                        enItems.add(item);
                    } else if (item.lang.equals("it")) {
                        itItems.add(item);
                    } else if (item.lang.equals("de")) {
                        deItems.add(item);
                    } else if (item.lang.equals("fr")) {
                        frItems.add(item);
                    } else if (item.lang.equals("es")) {
                        esItems.add(item);
                    } else if (item.lang.equals("pt")) {
                        ptItems.add(item);
                    } else {
                        otherItems.add(item);
                    }
                }
                String language = LanguageUtil.currentLanguage();
                // Example with "de" as the current language: German items come first, then
                // English, then the ru, fr, es, it and pt groups in the HashMap's unspecified key
                // order, then items with any other language code. With "en" current, English items
                // are added only once, at the start.
                ArrayList ordered = new ArrayList((Collection) byLanguage.get(language));
                if (!language.equals("en")) {
                    ordered.addAll((Collection) byLanguage.get("en"));
                }
                for (String key : (Set<String>) byLanguage.keySet()) {
                    if (!key.equals(language) && !key.equals("en") && !key.equals("zz")) {
                        ordered.addAll((Collection) byLanguage.get(key));
                    }
                }
                ordered.addAll(otherItems);
                return ordered;
            case 13:
                LatLng latLng = (LatLng) obj;
                // If bounds, regions or the point is missing, an empty RegionItem is returned
                // instead of null.
                if (mainModel.bounds == null || mainModel.regions == null || latLng == null) {
                    return new RegionItem();
                }
                double latitude = latLng.getLatitude();
                double longitude = latLng.getLongitude();
                ArrayList matchingRegions = new ArrayList();
                for (RegionItem region : mainModel.regions) {
                    // A region matches only when the point is not strictly inside mainModel.bounds
                    // and lies strictly within the region's box, where c2 and c4 bound latitude
                    // and c1 and c3 bound longitude. Example: lat 20, lng -156 matches c1 -157, c2
                    // 19, c3 -155, c4 21 if it is outside bounds. A point on an edge never
                    // matches.
                    if ((!(mainModel.bounds.getNorthEast().getLongitude() > longitude) || !(longitude > mainModel.bounds.getSouthWest().getLongitude()) || !(latitude > mainModel.bounds.getSouthWest().getLatitude()) || !(latitude < mainModel.bounds.getNorthEast().getLatitude())) && region.c2 < latitude && latitude < region.c4 && longitude > region.c1 && longitude < region.c3) {
                        matchingRegions.add(region);
                    }
                }
                // With several matches, the first under RegionItemComparator wins, which is the
                // smallest s_mb.a. With none, an empty RegionItem is returned.
                if (matchingRegions.size() > 1) {
                    Collections.sort(matchingRegions, new RegionItemComparator());
                } else if (matchingRegions.size() != 1) {
                    return new RegionItem();
                }
                return (RegionItem) matchingRegions.get(0);
            case 14:
                // Returns null when no database is available or it holds no names; otherwise it
                // returns the name of the first row from getAll.
                if (!mainModel.fileManager.databaseAvailable) {
                    return null;
                }
                AppDatabase nameDatabase = DatabaseProvider.get(mainModel.context, false);
                List allNames = nameDatabase.nameDao().getAll();
                nameDatabase.close();
                if (allNames.size() <= 0) {
                    found = false;
                }
                if (found) {
                    name = ((NamedItem) allNames.get(0)).name;
                }
                return name;
            default:
                List<Place> places = (List) obj;
                ArrayList ratedPlaces = new ArrayList();
                List topRated = ratedPlaces;
                for (Place place : places) {
                    Integer rating = place.rating;
                    // Only places rated above 1 are kept, as clones with tid set to -25, so the
                    // originals in the emitted list keep their own tid. A null clone is skipped.
                    if (rating != null && rating.intValue() > 1) {
                        Place copy = place.clone();
                        if (copy != null) {
                            copy.tid = -25;
                            ratedPlaces.add(copy);
                        }
                    }
                }
                // Sorted by rating, highest first. Example: 25 qualifying places leave the 20
                // highest in topRatedPlaces, and subList gives a view backed by ratedPlaces, not a
                // separate list.
                Collections.sort(topRated, Collections.reverseOrder(new RatingComparator()));
                if (ratedPlaces.size() > 20) {
                    topRated = ratedPlaces.subList(start, 20);
                }
                mainModel.topRatedPlaces = topRated;
                // The emitted list passes on unchanged; the top-rated list is only stored on the
                // model.
                return places;
        }
    }
}

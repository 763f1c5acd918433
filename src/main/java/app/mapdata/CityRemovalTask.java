/*
 * Marks one saved region as removed when run as an RxJava consumer. It clears the active app name
 * and id preferences, flags the stored region whose id matches, writes the whole list back as JSON
 * under saved_cities, then shows a confirmation dialog.
 */
package app.mapdata;

import android.app.AlertDialog;

import io.reactivex.rxjava3.functions.Consumer;

import app.regions.SavedRegions;
import app.storage.Prefs;
import app.ui.MainScreen;
import app.ui.OkClickListener;

import com.aerostatmaps.hawaii.myobjects.RegionItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public final class CityRemovalTask implements Consumer {
    public final String itemId;
    public final MainModel owner;
    public final boolean showDialog;

    public CityRemovalTask(MainModel mainModel, String str) {
        this.owner = mainModel;
        this.itemId = str;
        // This constructor always sets the flag to true, so every run ends with the dialog.
        this.showDialog = true;
    }

    @Override
    public final void accept(Object obj) {
        // The emitted value is never read; only itemId decides which region changes.
        MainModel mainModel = this.owner;
        Prefs.putString("active_app_name", "");
        Prefs.putString("active_app_id", "");
        RegionItem[] savedRegions = SavedRegions.load();
        ArrayList<RegionItem> arrayList = new ArrayList<>(Arrays.asList(savedRegions));
        // Only the first region with a matching id is flagged, and it stays in the saved list
        // rather than being dropped. With no match the list is saved back unchanged.
        for (RegionItem regionItem : arrayList) {
            if (regionItem.id.equals(this.itemId)) {
                regionItem.isRemoved = true;
                break;
            }
        }
        Prefs.putString("saved_cities", new Gson().toJson(arrayList));
        if (this.showDialog) {
            MainScreen screen = mainModel.screen;
            AlertDialog.Builder builder = new AlertDialog.Builder(screen.context);
            builder.setTitle("Removing completed");
            builder.setPositiveButton("OK", new OkClickListener(screen));
            builder.show();
        }
    }
}

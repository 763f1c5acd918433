package app.mapdata;

import app.regions.SavedRegions;
import app.storage.Prefs;
import app.ui.MainScreen;
import app.ui.OkClickListener;

import com.aerostatmaps.hawaii.myobjects.RegionItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Marks one saved region as removed, clears the active app and shows a confirmation.
 */
public final class CityRemovalTask implements u6.b_2 {
    public final String itemId;
    public final MainModel owner;
    public final boolean showDialog;

    public CityRemovalTask(MainModel mainModel, String str) {
        this.owner = mainModel;
        this.itemId = str;
        this.showDialog = true;
    }

    @Override
    public final void accept(Object obj) {
        MainModel mainModel = this.owner;
        // The active app name and id are cleared even if no region matches itemId.
        Prefs.putString("active_app_name", "");
        Prefs.putString("active_app_id", "");
        RegionItem[] savedRegions = SavedRegions.load();
        ArrayList<RegionItem> arrayList = new ArrayList<>(Arrays.asList(savedRegions));
        // Only the first region whose id matches is flagged. Each id must be non-null, or equals
        // throws.
        for (RegionItem regionItem : arrayList) {
            if (regionItem.id.equals(this.itemId)) {
                regionItem.isRemoved = true;
                break;
            }
        }
        // The whole list, including entries flagged as removed, is written back to saved_cities.
        Prefs.putString("saved_cities", new f6.i_2().j(arrayList));
        // The constructor always sets showDialog to true.
        if (this.showDialog) {
            MainScreen screen = mainModel.screen;
            androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(screen.context);
            builder.a.d = "Removing completed";
            builder.c("OK", new OkClickListener(screen));
            builder.d();
        }
    }
}

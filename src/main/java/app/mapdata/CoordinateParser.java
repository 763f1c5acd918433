/*
 * Runs one of four jobs, picked by kind, as an RxJava mapping step: filtering a list by the text,
 * deleting a named file, turning the text into a coordinate Place, or filtering the list inside a
 * Pair. The text is fixed at construction, so only the upstream value changes between calls.
 */
package app.mapdata;

import android.util.Pair;

import app.storage.MapFileManager;

import com.aerostatmaps.hawaii.db.Place;

import io.reactivex.rxjava3.functions.Function;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class CoordinateParser implements Function {
    public final int kind;
    public final MainModel owner;
    public final String text;

    public CoordinateParser(MainModel mainModel, String str, int kind) {
        this.kind = kind;
        this.owner = mainModel;
        this.text = str;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 and any unlisted kind both pass the emitted list to MainModel.filterByQuery.
        switch (this.kind) {
            case 0:
                return MainModel.filterByQuery(this.text, (List) obj);
            case 1:
                MapFileManager mapFileManager = this.owner.fileManager;
                // The name is resolved against the app's internal files directory. The result is
                // TRUE when FileUtils.forceDelete returns normally and FALSE on IOException.
                File file = new File(mapFileManager.context.getFilesDir(), this.text);
                try {
                    FileUtils.forceDelete(file);
                    return Boolean.TRUE;
                } catch (IOException unused) {
                    return Boolean.FALSE;
                }
            case 2:
                List list = (List) obj;
                // Splits "lat, lng" (or "lat lng") into two numbers, accepting ',' as decimal separator
                char[] charArray = this.text.replaceAll(", ", " ").toCharArray();
                String latText = "";
                String lngText = latText;
                boolean afterSpace = false;
                // Every character before the first space goes to latText, and that space and
                // everything after it go to lngText, with commas turned into dots. Example: "21,3
                // -157,8" gives "21.3" and " -157.8", and Double.parseDouble trims the leading
                // space.
                for (char c : charArray) {
                    if (c == ' ') {
                        afterSpace = true;
                    }
                    StringBuilder sb = new StringBuilder();
                    if (!afterSpace) {
                        sb.append(latText);
                        sb.append(c);
                        latText = sb.toString().replaceAll(",", ".");
                    } else {
                        sb.append(lngText);
                        sb.append(c);
                        lngText = sb.toString().replaceAll(",", ".");
                    }
                }
                // NaN marks a failed parse. A place is added only when neither value is NaN.
                double lat = Double.NaN;
                try {
                    lat = Double.parseDouble(latText);
                } catch (NumberFormatException unused2) {
                }
                double lng = Double.NaN;
                try {
                    lng = Double.parseDouble(lngText);
                } catch (NumberFormatException unused3) {
                }
                // Example: "21.3" alone leaves lngText empty, so lng is NaN and the list comes
                // back unchanged. Input such as "1 2 3" sends " 2 3" to lngText, which fails to
                // parse.
                if (!(Double.isNaN(lat) || Double.isNaN(lng))) {
                    Place place = new Place();
                    place.lat = lat;
                    place.lng = lng;
                    // The uid is a random int, so it is not guaranteed to differ from the uids of
                    // other places.
                    place.uid = new Random().nextInt();
                    // The label uses the default locale, e.g. "21.3000, -157.8000". The emitted
                    // list is changed in place and the same object is returned.
                    place.name = String.format(Locale.getDefault(), "%.4f, %.4f", new Object[]{Double.valueOf(lat), Double.valueOf(lng)});
                    list.add(place);
                }
                return list;
            case 3:
                Pair pair = (Pair) obj;
                // The Integer key passes through untouched and only the list is replaced by its
                // filtered version.
                return new Pair((Integer) pair.first, MainModel.filterByQuery(this.text, (List) pair.second));
            default:
                return MainModel.filterByQuery(this.text, (List) obj);
        }
    }
}

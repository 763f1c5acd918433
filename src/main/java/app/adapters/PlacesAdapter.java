/*
 * Feeds a ListView one plain text row per item. Every lookup goes through shown(), so a non-null
 * filteredPlaces replaces places entirely, even when it is empty.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerostatmaps.hawaii.db.NamedItem;

import java.util.ArrayList;
import java.util.List;

/** One row per item's name; the filtered list is shown instead when it is set. */
public class PlacesAdapter extends BaseAdapter {
    public List places = new ArrayList();
    public List filteredPlaces;

    private List shown() {
        return filteredPlaces != null ? filteredPlaces : places;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView as a TextView works because every row this adapter builds is one.
        // Items must be NamedItem, or the cast below throws.
        TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        row.setPadding(24, 16, 24, 16);
        row.setText(NamedItem.nameOf((NamedItem) getItem(position)));
        return row;
    }
}

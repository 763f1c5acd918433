/*
 * Shows a PlacesAdapter in a ListFragment. The adapter is built with the fragment and attached in
 * onCreate, before the list view exists, so the list picks it up once it is created.
 */
package app.fragments;

import android.app.ListFragment;
import android.os.Bundle;

import java.util.List;

import app.adapters.PlacesAdapter;

/** The screen's list. */
public class PlacesFragment extends ListFragment {
    public List places;
    public List filteredPlaces;
    public final PlacesAdapter adapter = new PlacesAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(adapter);
    }
}

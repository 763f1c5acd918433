/*
 * Keeps a Context for searches and splits queries into words. For example "  big island " splits
 * into "big" and "island", because the empty token left by leading whitespace is dropped.
 */
package app.search;

import android.content.Context;

import java.util.ArrayList;

/** Holds the context for full-text place searches. */
public class SearchEngine {
    public final Context context;

    public SearchEngine(Context context) {
        this.context = context;
    }

    /** The query's non-empty words. */
    public static ArrayList<String> splitWords(String query) {
        ArrayList<String> words = new ArrayList<>();
        for (String word : query.split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}

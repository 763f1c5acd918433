/*
 * Wraps one open SQLite connection and exposes lightweight DAO objects. Every DAO runs its SQL
 * through query, which maps each row with a column-index reader. The connection stays open until
 * the owner calls close.
 */
package com.aerostatmaps.hawaii.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aerostatmaps.hawaii.myobjects.RegionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** An open map database and its DAOs. */
public class AppDatabase {
    private final SQLiteDatabase db;

    public AppDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void close() {
        db.close();
    }

    /**
     * Each call builds a new inner DAO that shares this connection, so DAOs stop working once
     * close has run.
     */
    public ItemDao itemDao() { return new ItemDao(); }
    public GroupDao groupDao() { return new GroupDao(); }
    public PointDao pointDao() { return new PointDao(); }
    public PointRefDao pointRefDao() { return new PointRefDao(); }
    public NameDao nameDao() { return new NameDao(); }
    public SearchDao searchDao() { return new SearchDao(); }

    /** Runs a query with bound args and maps every row. */
    private <T> List<T> query(String sql, String[] args, Function<Cursor, T> row) {
        List<T> list = new ArrayList<>();
        // try-with-resources closes the cursor even if the row mapper throws. Readers take columns
        // by their position in the SELECT list.
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(row.apply(c));
            }
        }
        return list;
    }

    /**
     * Column order must follow the PLACES select list: uid, tid, name, lat, lng, rating.
     */
    private static Place place(Cursor c) {
        Place p = new Place();
        p.uid = c.getInt(0);
        p.tid = c.getInt(1);
        p.name = c.getString(2);
        p.lat = c.getDouble(3);
        p.lng = c.getDouble(4);
        // The isNull check keeps a SQL NULL rating as null rather than 0.
        p.rating = c.isNull(5) ? null : c.getInt(5);
        return p;
    }

    private static NamedItem named(Cursor c) {
        NamedItem n = new NamedItem();
        n.tid = c.getInt(0);
        n.name = c.getString(1);
        return n;
    }

    /**
     * Shared select list for place rows, with WHERE clauses appended by PointDao.
     */
    private static final String PLACES = "SELECT uid, tid, name, lat, lng, rating FROM places";

    public class ItemDao {
        public List<RegionItem> getAll() {
            return query("SELECT id, c1, c2, c3, c4, size_mb FROM regions", null, c -> {
                RegionItem r = new RegionItem();
                r.id = c.getString(0);
                r.c1 = c.getDouble(1);
                r.c2 = c.getDouble(2);
                r.c3 = c.getDouble(3);
                r.c4 = c.getDouble(4);
                // s_mb is created with every RegionItem, so it is never null here.
                r.s_mb.a = c.getDouble(5);
                return r;
            });
        }
    }

    public class GroupDao {
        public List<LocalizedItem> getAll() {
            return query("SELECT tid, name, lang FROM groups", null, c -> {
                LocalizedItem g = new LocalizedItem();
                g.tid = c.getInt(0);
                g.name = c.getString(1);
                g.lang = c.getString(2);
                return g;
            });
        }
    }

    public class PointDao {
        public List<Place> findByCategory(int tid) {
            return query(PLACES + " WHERE tid = ?", new String[] {String.valueOf(tid)}, AppDatabase::place);
        }

        public List<Place> findByQuery(String text) {
            // The text is bound as a parameter and wrapped in % on both sides. "bay" therefore
            // matches "Hanauma Bay", because SQLite's LIKE ignores ASCII case by default, while %
            // or _ typed in the text act as wildcards.
            return query(PLACES + " WHERE name LIKE '%' || ? || '%'", new String[] {text}, AppDatabase::place);
        }
    }

    public class PointRefDao {
        /**
         * Builds one placeholder per id. For the ids 4, 9 and 12 the SQL ends in "IN (?,?,?)" with
         * the arguments "4", "9" and "12".
         */
        public List<PointRef> findByIds(Integer[] ids) {
            StringBuilder marks = new StringBuilder();
            String[] args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                marks.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            return query("SELECT point_id FROM point_refs WHERE id IN (" + marks + ")", args, c -> {
                PointRef r = new PointRef();
                r.pointId = c.getInt(0);
                return r;
            });
        }
    }

    public class NameDao {
        public List<NamedItem> findByTid(int tid) {
            // ORDER BY rowid returns names in the order the rows were stored.
            return query("SELECT tid, name FROM names WHERE tid = ? ORDER BY rowid",
                    new String[] {String.valueOf(tid)}, AppDatabase::named);
        }

        public List<NamedItem> getAll() {
            return query("SELECT tid, name FROM names ORDER BY rowid", null, AppDatabase::named);
        }
    }

    public class SearchDao {
        /** Full-text match of terms[0] over place names. */
        public List<SearchMatch> search(String[] terms) {
            // Joins full-text rows to places through docid. Only the first term is bound, so any
            // further terms are ignored and an empty array throws.
            return query("SELECT p.uid, p.name, p.lat, p.lng FROM places_fts f JOIN places p ON p.uid = f.docid"
                    + " WHERE places_fts MATCH ?", new String[] {terms[0]}, c -> {
                SearchMatch m = new SearchMatch();
                m.uid = c.getInt(0);
                m.name = c.getString(1);
                m.lat = c.getDouble(2);
                m.lng = c.getDouble(3);
                return m;
            });
        }
    }
}

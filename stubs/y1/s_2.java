// Stand-in for Google datatransport's transport context row reader (no registry serves it):
// maps (_id, backend_name, priority, extras) rows to contexts.
package y1;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public final class s_2 implements z2.o_2.a_2 {
    public final int kind; // only 8 exists

    public s_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object t) {
        Cursor cursor = (Cursor) t;
        List<s2.s_2> contexts = new ArrayList<>();
        while (cursor.moveToNext()) {
            s2.j_2.a_2 builder = s2.s_2.a();
            builder.b(cursor.getString(1));
            builder.c(p2.d.values()[cursor.getInt(2)]);
            String extras = cursor.getString(3);
            builder.b = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
            contexts.add(builder.a());
        }
        return contexts;
    }
}

// Stand-in for Firebase's default user-agent publisher (no registry serves it).
package d6;

import java.util.Set;

public final class b_2 implements g_2 {
    public final Set<d> a;
    public final c_2 b;

    public b_2(Set<d> versions, c_2 registrar) {
        this.a = versions;
        this.b = registrar;
    }
}

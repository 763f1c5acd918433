// Stand-in for Google datatransport's transport context (no registry serves it):
// backend name, optional extras and priority.
package s2;

import java.util.Arrays;
import java.util.Objects;

public final class s_2 {
    private final String backendName;
    private final byte[] extras;
    private final p2.d priority;

    s_2(String backendName, byte[] extras, p2.d priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static j_2.a_2 a() {
        return new j_2.a_2();
    }

    public String b() {
        return backendName;
    }

    public byte[] c() {
        return extras;
    }

    public p2.d d() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof s_2)) {
            return false;
        }
        s_2 other = (s_2) o;
        return Objects.equals(backendName, other.backendName)
            && Arrays.equals(extras, other.extras)
            && priority == other.priority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(backendName, Arrays.hashCode(extras), priority);
    }
}

// Stand-in for Firebase's component container (no registry serves it).
package p5;

import java.util.Set;

public interface t_2 {
    <T> T a(Class<T> type);

    <T> Set<T> d(Class<T> type);

    <T> x5.a_2<T> b(Class<T> type);
}

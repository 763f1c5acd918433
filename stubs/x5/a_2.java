// Stand-in for Firebase's provider interface (no registry serves it).
package x5;

public interface a_2<T> {
    T get();
}

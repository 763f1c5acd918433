// Stand-in for Firebase's global library-version registrar (no registry serves it).
package d6;

public final class c_2 {
    public static volatile c_2 b;

    public c_2() {
    }
}

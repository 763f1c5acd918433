// Stand-in for Google datatransport's stored event (no registry serves it): id, context and event.
package z2;

public abstract class i_2 {
    public abstract s2.h_2 a();

    public abstract long b();

    public abstract s2.s_2 c();
}

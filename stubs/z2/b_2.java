// Stand-in for Google datatransport's stored event value class (no registry serves it).
package z2;

public final class b_2 extends i_2 {
    private final long id;
    private final s2.s_2 context;
    private final s2.h_2 event;

    public b_2(long id, s2.s_2 context, s2.h_2 event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    @Override
    public s2.h_2 a() {
        return event;
    }

    @Override
    public long b() {
        return id;
    }

    @Override
    public s2.s_2 c() {
        return context;
    }
}

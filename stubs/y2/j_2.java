// Stand-in for Google datatransport's uploader (no registry serves it): holds the event store.
package y2;

public final class j_2 {
    public final z2.o_2 c;
    public final z2.o_2 i;

    public j_2(z2.o_2 store) {
        this.c = store;
        this.i = store;
    }
}

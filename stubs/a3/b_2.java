// Stand-in for Google datatransport's synchronization guard (no registry serves it).
package a3;

public interface b_2 {
    /** A critical section. */
    interface a_2 {
        Object a();
    }
}

// Stand-in for Google datatransport's payload encoding (no registry serves it): a named encoding.
package p2;

public final class b_2 {
    public final String a;

    public b_2(String name) {
        this.a = name;
    }
}

// Stand-in for Firebase's library version value (no registry serves it).
package d6;

public final class d {
    public final String a;
    public final String b;

    public d(String name, String version) {
        this.a = name;
        this.b = version;
    }
}

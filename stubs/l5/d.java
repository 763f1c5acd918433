// Stand-in for the Firebase app (no registry serves it): only its persistence key.
package l5;

public final class d {
    private final String persistenceKey;

    public d(String persistenceKey) {
        this.persistenceKey = persistenceKey;
    }

    public String c() {
        return persistenceKey;
    }
}

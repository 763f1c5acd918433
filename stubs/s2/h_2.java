// Stand-in for Google datatransport's event (no registry serves it): a payload with
// name/value metadata.
package s2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class h_2 {
    public final String a;
    public final Map<String, String> b;

    public h_2(String payload, Map<String, String> metadata) {
        this.a = payload;
        this.b = Collections.unmodifiableMap(new LinkedHashMap<>(metadata));
    }

    /** A builder seeded with this event's payload and metadata. */
    public a_2 i() {
        return new a_2(a, b);
    }

    public static final class a_2 {
        private final String payload;
        private final Map<String, String> metadata;

        a_2(String payload, Map<String, String> metadata) {
            this.payload = payload;
            this.metadata = new LinkedHashMap<>(metadata);
        }

        public a_2 a(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        public h_2 b() {
            return new h_2(payload, metadata);
        }
    }
}

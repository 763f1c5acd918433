// Stand-in for Google datatransport's transport context builder holder (no registry serves it).
package s2;

public class j_2 {
    public static final class a_2 {
        public byte[] b; // extras
        private String backendName;
        private p2.d priority = p2.d.DEFAULT;

        public a_2 b(String backendName) {
            this.backendName = backendName;
            return this;
        }

        public a_2 c(p2.d priority) {
            this.priority = priority;
            return this;
        }

        /**
         * A null backend name is accepted here, unlike datatransport's transport context builder,
         * which throws when the backend name is missing.
         */
        public s_2 a() {
            return new s_2(backendName, b, priority);
        }
    }
}

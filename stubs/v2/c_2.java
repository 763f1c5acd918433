// Stand-in for Google datatransport's dropped-event reasons holder (no registry serves it).
package v2;

public final class c_2 {
    public enum a_2 {
        /**
         * Only INVALID_PAYLOD is defined, so its ordinal here differs from datatransport's reason
         * enum, which lists other reasons before it.
         */
        INVALID_PAYLOD
    }
}

// Stand-in for Google datatransport's event priority enum (no registry serves it).
package p2;

public enum d {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

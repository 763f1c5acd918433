// Stand-in for Play services' not-available exception (no registry serves it).
package g3;

public class f_2 extends Exception {
}

// Stand-in for Firebase's component factory interface (no registry serves it).
package p5;

public interface f_2 {
    Object c(t_2 container);
}

// Stand-in for Firebase's heartbeat consumer interface (no registry serves it).
package w5;

public interface e_2 {
}

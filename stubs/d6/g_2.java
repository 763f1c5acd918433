// Stand-in for Firebase's user-agent publisher interface (no registry serves it).
package d6;

public interface g_2 {
}

// Stand-in for Firebase's registrar processor interface (no registry serves it).
package p5;

import java.util.List;

import com.google.firebase.components.ComponentRegistrar;

public interface e_2 {
    @SuppressWarnings("rawtypes")
    List a(ComponentRegistrar registrar);
}

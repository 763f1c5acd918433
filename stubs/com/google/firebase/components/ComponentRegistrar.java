// Stand-in for Firebase's ComponentRegistrar interface (no registry serves it).
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    @SuppressWarnings("rawtypes")
    List getComponents();
}

// Stand-in for Material's TextInputLayout (no registry serves it): only its nested listener type.
package com.google.android.material.textfield;

public class TextInputLayout {
    public interface e_2 {
    }
}

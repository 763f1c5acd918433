// Stand-in for Firebase's common registrar (no registry serves it): only its user-agent value cleaner.
package com.google.firebase;

public class FirebaseCommonRegistrar {
    /** Makes s safe for a user-agent string: spaces and '/' become '_'. */
    public static String a(String s) {
        return s.replace(' ', '_').replace('/', '_');
    }
}

/*
 * Picks a language code from the default locale. For example "fr" is kept, while an unlisted code
 * such as "ja" falls back to "en".
 */
package app.locale;

import java.util.Arrays;
import java.util.Locale;

public final class LanguageUtil {
    /** The device language if supported, else "en". */
    public static String currentLanguage() {
        String lang = Locale.getDefault().getLanguage();
        return Arrays.asList("ru", "en", "fr", "es", "de", "it", "pt").contains(lang) ? lang : "en";
    }
}

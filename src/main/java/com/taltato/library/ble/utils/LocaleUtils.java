package com.taltato.library.ble.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language of the app's configuration, as one of the codes the speech output knows ("zh",
 * "en", "de", "fr", "it", "ja", "ko"), "en" for any other. The code returned is always that
 * constant, so callers may compare it with ==.
 */
public class LocaleUtils {
    private static final String[] CODES = {"zh", "en", "de", "fr", "it", "ja", "ko"};

    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        for (String code : CODES) {
            if (code.equals(locale.getLanguage())) {
                return code;
            }
        }
        return "en";
    }
}

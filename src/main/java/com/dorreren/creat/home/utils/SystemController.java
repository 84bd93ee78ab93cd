package com.dorreren.creat.home.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public class SystemController {

    /**
     * The language chosen in LanguageSelectActivity ("en" or "zh", prefs file "language", key
     * "language"); when none was chosen, the language of the system locale.
     */
    public static String getLocaleLanguage(Context context) {
        String language = (String) SharedPreferencesUtil.getParam(context, "language", "language", "");
        if (language.equals("")) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * Short toast with the given text.
     */
    public static void showTextToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

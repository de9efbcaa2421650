/*
 * Switches the UI language by index. Indices up to CHANGE_LANGUAGE_ENGLISH go to
 * ChangeLanguageHelper, and higher ones set a locale directly on the resource configuration.
 * changeAppLanguage applies the same choice to the given context and to the application context,
 * so resources read through either one use the same language.
 */
package com.bravinor.horizontal.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.bravinor.horizontal.lib.util.language.ChangeLanguageHelper;

import java.util.Locale;

/**
 * 切换界面语言：0 简体中文、1 繁体中文、2 英文交给 ChangeLanguageHelper，3 韩文、4 日文在这里设置。
 * 同时作用于传入的 Context 和 Application 的资源。
 */
public class LocaleUtil {

    public static void changeAppLanguage(Context context, int which) {
        apply(context, which);
        apply(context.getApplicationContext(), which);
    }

    private static void apply(Context context, int which) {
        // Every index above the English constant is treated as Korean when it is 3 and as Japanese
        // otherwise, so 5 or more also gives Japanese.
        if (which <= ChangeLanguageHelper.CHANGE_LANGUAGE_ENGLISH) {
            ChangeLanguageHelper.init(context);
            ChangeLanguageHelper.changeLanguage(which);
            return;
        }
        Locale locale = which == 3 ? Locale.KOREAN : Locale.JAPANESE;
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

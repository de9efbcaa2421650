/*
 * Switches the app's resource locale to simplified Chinese, traditional Chinese or English by
 * editing the shared Resources configuration in place. init must run first to capture the
 * Resources in a static field, because changeLanguage reads that field and nothing else. Each
 * switch also sets the layout direction from the chosen locale.
 */
package com.bravinor.horizontal.lib.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 类描述：多语言切换工具类
 */
public class ChangeLanguageHelper {
    private static Resources mResources;
    /**
     * Set only by the CHANGE_LANGUAGE_DEFAULT branch, which stores simplified Chinese here.
     */
    private static Locale mDefaultLocale;
    private static String mLanguage = "";

    public static final int CHANGE_LANGUAGE_DEFAULT = 0;
    public static final int CHANGE_LANGUAGE_CHINA_TW = 1;
    public static final int CHANGE_LANGUAGE_ENGLISH = 2;

    public static void init(Context context) {
        mResources = context.getResources();
    }

    public static void changeLanguage(int which) {

        //语言更换生效的代码!
        Resources resources = mResources;
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Any value other than the three constants leaves the locale untouched, so the current
        // configuration is applied again unchanged.
        switch (which) {
            case CHANGE_LANGUAGE_DEFAULT:
                mDefaultLocale = Locale.SIMPLIFIED_CHINESE;
                config.locale = mDefaultLocale;
                config.setLayoutDirection(mDefaultLocale);
                break;
            case CHANGE_LANGUAGE_CHINA_TW:
                config.locale = Locale.TRADITIONAL_CHINESE;
                config.setLayoutDirection(Locale.TRADITIONAL_CHINESE);
                break;
            case CHANGE_LANGUAGE_ENGLISH:
                config.locale = Locale.ENGLISH;
                config.setLayoutDirection(Locale.ENGLISH);
                break;
        }
        // Pushes the edited configuration and the current display metrics back into the Resources,
        // so later resource lookups use the new locale.
        resources.updateConfiguration(config, dm);
    }


}

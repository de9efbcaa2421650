package com.bravinor.horizontal.lib.util.loginutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Provides unified access to the different app preferences. Note: Do NOT try to access the preferences directly,
 * only do so through methods provided by this class.
 *
 * This class holds the preference information needed for the application's usage. Please encapsulte the reference parameters by usage,
 * it's much easier to keep control of them.
 */
public class DroidPlannerPrefs {
    private final String ONE = "1", ZERO= "0", INSERT_SQLITE = "INSERT_SQLITE";
    public SharedPreferences prefs;
    private Context context;
    public DroidPlannerPrefs(Context context){
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }


    private static final String DEFAULT_USB_BAUD_RATE = "57600";

    private static final boolean DEFAULT_PREF_UI_LANGUAGE = false;

    // Following is the constants for the application usage preferences.
    private static final String DEFAULT_SPEECH_PERIOD = "0";

    private static final boolean DEFAULT_TTS_WARNING_LOST_SIGNAL = true;
    private static final boolean DEFAULT_TTS_WARNING_LOW_SIGNAL = false;
    private static final boolean DEFAULT_TTS_CEILING_EXCEEDED = true;
    private static final boolean DEFAULT_PERMANENT_NOTIFICATION = true;

    private static final boolean DEFAULT_KEEP_SCREEN_ON = false;
    private static final String DEFAULT_SCREEN_ORIENTATION = "0";
    private static final boolean DEFAULT_MAX_VOLUME_ON_START = false;

    private static final AutoPanMode DEFAULT_AUTO_PAN_MODE = AutoPanMode.DISABLED;
    private static final boolean DEFAULT_GUIDED_MODE_ON_LONG_PRESS = true;

    public static final String AP_AreaCheck_NFZFVER = "AREACHK_NFZFVER";
    public static final String AP_AreaCheck_NFZTVER = "AREACHK_NFZTVER";
    public static final String AP_AreaCheck_LFZVER = "AREACHK_LFZVER";

    public void setLoginInfo(String userName,String passWord){
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("USERNAME",userName);
        edit.putString("PASSWORD",passWord);
        edit.apply();
    }
    public String getString(String key,String defValue){
        return prefs.getString(key,defValue);
    }
    public String getPain() {
        return prefs.getString("AB_LINE_FD_DIST", "3.0");
    }
    public String[] getLoginInfo(){
        String[] s = {prefs.getString("USERNAME",null),prefs.getString("PASSWORD",null)};
        return s;
    }
    public boolean getCheckBoxState(){
        return prefs.getBoolean("CHEX_BOX_CHEXED",false);
    }
    public void setCheckBoxState(boolean state){
        prefs.edit().putBoolean("CHEX_BOX_CHEXED", state).apply();
    }

    public boolean getLiveUploadEnabled() {
        return  false;
    }

    public double getApNfzfver() {
        return Double.parseDouble(prefs.getString(AP_AreaCheck_NFZFVER, "-1"));
    }


}

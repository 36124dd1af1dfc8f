/*
 * Wraps one private SharedPreferences file, "AMMS_PREF", for single values, a string list and two
 * model types. The list is stored as "OPTION_size" plus "OPTION_0" to "OPTION_n-1". A model under
 * key "reg" becomes "reg_saved" plus one entry per field, such as "reg_strUID". Each write builds
 * its changes on one Editor and commits them with apply, so readers in the same process see them
 * at once while the disk write happens later.
 */
package hspl.com.amms.utils;

import android.content.Context;
import android.content.SharedPreferences;

import hspl.com.amms.model.ConfirmDetails_Model;
import hspl.com.amms.model.RegistrationDetailModel;

import java.util.List;

/**
 * The app's SharedPreferences. A model is stored one preference per field, under
 * key + "_" + field name, with key + "_saved" marking that it was stored.
 */
public class MyPrefrences {

    private static final String PREF_NAME = "AMMS_PREF";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setValueInPref(Context context, String key, String value) {
        // apply does not report failure; the value is visible to later reads right away.
        getPref(context).edit().putString(key, value).apply();
    }

    public static String getValueFromPref(Context context, String key, String defaultValue) {
        return getPref(context).getString(key, defaultValue);
    }

    public static void setIntValueInPref(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static int getIntValueFromPref(Context context, String key, int defaultValue) {
        return getPref(context).getInt(key, defaultValue);
    }

    /**
     * Stores the list in order, replacing the one stored before.
     */
    public static void saveArray(Context context, List<String> list) {
        SharedPreferences.Editor editor = getPref(context).edit();
        // The size entry decides how many items getArray reads. If a longer list was saved
        // earlier, its extra "OPTION_i" entries stay on disk but are never read again.
        editor.putInt("OPTION_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString("OPTION_" + i, list.get(i));
        }
        editor.apply();
    }

    /**
     * Clears the given list, fills it with the stored one in order, and returns it.
     */
    public static List<String> getArray(Context context, List<String> list) {
        SharedPreferences pref = getPref(context);
        list.clear();
        // With nothing saved, the size is 0, so the passed list comes back empty. An index missing
        // from storage adds null.
        int size = pref.getInt("OPTION_size", 0);
        for (int i = 0; i < size; i++) {
            list.add(pref.getString("OPTION_" + i, null));
        }
        return list;
    }

    public static void setRegistrationDetailInPref(Context context, String key, RegistrationDetailModel model) {
        // The "_saved" flag is written in the same batch as the fields, so a reader sees either
        // the whole model or none of it. A null field becomes a removed entry, which reads back as
        // null.
        getPref(context).edit()
                .putBoolean(key + "_saved", true)
                .putString(key + "_strMobileno", model.getStrMobileno())
                .putString(key + "_strUID", model.getStrUID())
                .putString(key + "_strName", model.getStrName())
                .putString(key + "_strOutletCode", model.getStrOutletCode())
                .putString(key + "_strRDCode", model.getStrRDCode())
                .putString(key + "_strRDName", model.getStrRDName())
                .putString(key + "_strScanCode", model.getStrScanCode())
                .apply();
    }

    /**
     * The model stored under key, or null when none was stored.
     */
    public static RegistrationDetailModel getRegistrationDetailFromPref(Context context, String key) {
        SharedPreferences pref = getPref(context);
        // Without this flag, a key that was never saved would still give a model full of nulls
        // instead of null.
        if (!pref.getBoolean(key + "_saved", false)) {
            return null;
        }
        RegistrationDetailModel model = new RegistrationDetailModel();
        model.setStrMobileno(pref.getString(key + "_strMobileno", null));
        model.setStrUID(pref.getString(key + "_strUID", null));
        model.setStrName(pref.getString(key + "_strName", null));
        model.setStrOutletCode(pref.getString(key + "_strOutletCode", null));
        model.setStrRDCode(pref.getString(key + "_strRDCode", null));
        model.setStrRDName(pref.getString(key + "_strRDName", null));
        model.setStrScanCode(pref.getString(key + "_strScanCode", null));
        return model;
    }

    public static void setConfirmDetailsInPref(Context context, String key, ConfirmDetails_Model model) {
        // This uses the same "_saved" suffix as the registration model. If both types are saved
        // under the same key, each getter sees the flag the other one set, so use distinct keys.
        getPref(context).edit()
                .putBoolean(key + "_saved", true)
                .putString(key + "_coolertype", model.getCoolertype())
                .putString(key + "_address1", model.getAddress1())
                .putString(key + "_pmdata", model.getPmdata())
                .putString(key + "_mobileno", model.getMobileno())
                .putString(key + "_address2", model.getAddress2())
                .putString(key + "_landmark", model.getLandmark())
                .putString(key + "_town", model.getTown())
                .putString(key + "_outletUID", model.getOutletUID())
                .putString(key + "_latitude", model.getLatitude())
                .putString(key + "_longitude", model.getLongitude())
                .apply();
    }

    /**
     * The model stored under key, or null when none was stored.
     */
    public static ConfirmDetails_Model getConfirmDetailsFromPref(Context context, String key) {
        SharedPreferences pref = getPref(context);
        // Only the flag decides if the model exists. Its fields may each still be null.
        if (!pref.getBoolean(key + "_saved", false)) {
            return null;
        }
        ConfirmDetails_Model model = new ConfirmDetails_Model();
        model.setCoolertype(pref.getString(key + "_coolertype", null));
        model.setAddress1(pref.getString(key + "_address1", null));
        model.setPmdata(pref.getString(key + "_pmdata", null));
        model.setMobileno(pref.getString(key + "_mobileno", null));
        model.setAddress2(pref.getString(key + "_address2", null));
        model.setLandmark(pref.getString(key + "_landmark", null));
        model.setTown(pref.getString(key + "_town", null));
        model.setOutletUID(pref.getString(key + "_outletUID", null));
        model.setLatitude(pref.getString(key + "_latitude", null));
        model.setLongitude(pref.getString(key + "_longitude", null));
        return model;
    }
}

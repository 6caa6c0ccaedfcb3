package com.business.goter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data, kept in the shared preferences file "goter" by the app's sign-in.
 */
public class PrefrenceManager {

    private final SharedPreferences preferences;

    public PrefrenceManager(Context context) {
        preferences = context.getSharedPreferences("goter", Context.MODE_PRIVATE);
    }

    public String fetchUserId() {
        return preferences.getString("userId", "");
    }
}

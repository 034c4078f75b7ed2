/*
 * Keeps the login session in the private "Login" SharedPreferences: auth token, data-center values
 * and ZUID. Every write uses commit(), so it is on disk before the method returns. Loads return
 * null for keys never stored. removeAuthToken wipes the whole file, so it also erases the
 * data-center values, ZUID, the update flags and any other "Login" keys written elsewhere.
 */
package com.zoho.creator.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.interfaces.UserStorage;

public class MobileUserStorage implements UserStorage {
    private Context context;

    public MobileUserStorage(Context context) {
        this.context = context;
    }

    @Override
    public String loadAuthToken() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return sharedPreferences.getString("zohoAuthToken",null);
    }
    @Override
    public void saveAuthToken(String authToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
        editor.putString("zohoAuthToken", authToken);
        // Saving a token also marks the user as logged in after both named updates, in the same
        // commit.
        editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
        editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
        editor.commit();
    }
    @Override
    public void removeAuthToken() {
        SharedPreferences.Editor editor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
        // clear() empties the entire "Login" file, not just the token, so every value in it reads
        // as missing afterwards.
        editor.clear();
        editor.commit();
    }
    @Override
    public void saveDataCenter(String dclpfx, String dclbd, String ispfx) {
        // All three data-center values are written in one commit; a null argument is stored as a
        // removal of that key.
        SharedPreferences.Editor editor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
        editor.putString("dclpfx",dclpfx);
        editor.putString("dclbd",dclbd);
        editor.putString("ispfx",ispfx);
        editor.commit();
    }

    @Override
    public String loadDclPfx() {
        SharedPreferences sharedPreferences= context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return sharedPreferences.getString("dclpfx",null);
    }

    @Override
    public String loadDclBd() {
        SharedPreferences sharedPreferences= context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return sharedPreferences.getString("dclbd",null);
    }

    @Override
    public String isPfx() {
        SharedPreferences sharedPreferences= context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return sharedPreferences.getString("ispfx",null);
    }

    @Override
    public void storeZUID(String zuid) {
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("ZUID", zuid).commit();
    }

    @Override
    public String getZUID() {
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("ZUID", null);
    }
}

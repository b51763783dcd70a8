/*
 * Stores each account's user name and password as strings in a private preferences file, keyed by
 * module id, so module 1 uses "userName.1" and "password.1".
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.UserAccount;

/**
 * Keeps each account's user name and password across restarts. Setting a value to null forgets
 * it.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(UserAccount account) {
        return preferences.getString("userName." + account.moduleId, null);
    }

    public String getPassword(UserAccount account) {
        return preferences.getString("password." + account.moduleId, null);
    }

    public void setUserName(UserAccount account, String value) {
        // apply updates memory at once, so a following get sees the value, and writes to disk
        // later; a null value removes the key.
        preferences.edit().putString("userName." + account.moduleId, value).apply();
    }

    public void setPassword(UserAccount account, String value) {
        preferences.edit().putString("password." + account.moduleId, value).apply();
    }
}

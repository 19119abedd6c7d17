/*
 * Eagerly created singleton that keeps the signed-in User in memory and as JSON in the
 * "user_cache" preferences. Every change recomputes AdConfig.adsEnabled, so ads are off for VIP
 * users and on for everyone else.
 */
package com.torvanex.digital.master.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torvanex.digital.master.App;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.loginAndVip.model.User;

public class UserManager {

    private static final String KEY_USER = "user";
    private static final UserManager instance = new UserManager();

    private User curUser;

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("user_cache", Context.MODE_PRIVATE);
    }

    /**
     * Until this runs, curUser is null even when a user is stored.
     */
    public void loadUserFromCache() {
        String json = prefs().getString(KEY_USER, null);
        curUser = json == null ? null : new Gson().fromJson(json, User.class);
        AdConfig.adsEnabled = !isVip();
    }

    public void saveUser(User user) {
        curUser = user;
        // apply writes in the background, but curUser already holds the new value.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        AdConfig.adsEnabled = !isVip();
    }

    public User getCurUser() {
        return curUser;
    }

    public boolean isLoggedIn() {
        return curUser != null;
    }

    public boolean isVip() {
        // The login check comes first, so a null user is never dereferenced.
        return isLoggedIn() && curUser.getIsVip() == 1;
    }

    public void logout() {
        curUser = null;
        prefs().edit().remove(KEY_USER).apply();
        AdConfig.adsEnabled = !isVip();
    }
}

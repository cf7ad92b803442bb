/*
 * Holds a user's uid, key, name, avatar, mobile and sex, stored as Gson JSON in SharedPreferences
 * under the key UserBean and cached in a static instance. getInstance loads it lazily.
 * updateUserBean rewrites or removes the stored copy, then clears the cache.
 */
package com.valribex.mobile.bean;

import android.content.Context;
import android.text.TextUtils;

import com.valribex.mobile.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.bravafen.library.utils.GsonUtil;

public class UserBean extends BaseBean {
    private static final long serialVersionUID = -2923133810520735059L;

    public static final String Tag = "UserBean";

    /**
     * Defaults to 0 before any value is set.
     */
    public int uid = 0;
    public String key;
    public String truename;
    public String avatar_url;
    public String mobile;
    public int sex;

    private static UserBean mInstance = null;

    public String toString() {
        return new Gson().toJson(this);
    }

    public static UserBean getInstance(Context context) {
        if (mInstance == null) {
            String temp = SharedPreferencesUtil.getInstance(context).getString(Tag);
            if (!TextUtils.isEmpty(temp)) {
                mInstance = GsonUtil.parse(temp, UserBean.class);
            }
        }
        // Returns null when nothing has been stored, so callers must handle an absent user.
        return mInstance;
    }

    public static void updateUserBean(Context mContext, UserBean userbean) {
        if (userbean == null) {
            SharedPreferencesUtil.getInstance(mContext).remove(Tag);
        } else {
            SharedPreferencesUtil.getInstance(mContext).putString(Tag, userbean.toString());
        }
        // Clearing the cache makes the next getInstance re-read the stored JSON instead of
        // returning an older object.
        mInstance = null;
    }

}

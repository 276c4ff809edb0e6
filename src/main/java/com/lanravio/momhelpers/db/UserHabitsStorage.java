package com.lanravio.momhelpers.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get/put wrapper over one private SharedPreferences file named by COLLECTOR_NAME. Every
 * method needs a non-null context at construction, because share is otherwise left null.
 */
public class UserHabitsStorage {

    private static final String COLLECTOR_NAME = "FansStorage";
    public static final String FIRST_START = "first_start";
    private SharedPreferences share;

    /**
     * @param context 上下文，为null时不初始化存储
     */
    public UserHabitsStorage(Context context) {
        if (context != null) {
            share = context.getSharedPreferences(COLLECTOR_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * put boolean value in share preference.
     *
     * @param key   key.
     * @param value value.
     */
    public void put(String key, boolean value) {
        // commit() writes to disk on the calling thread before it returns, so a read right after
        // sees the value. Its success flag is ignored.
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * put string value in share preference.
     *
     * @param key     key.
     * @param imgPath value.
     */
    public void putImagePath(String key, String imgPath) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, imgPath);
        editor.commit();

    }

    /**
     * put int data in share preference.
     *
     * @param key  key
     * @param data the int data
     */
    public void putCacheIntData(String key, int data) {

        SharedPreferences.Editor editor = share.edit();
        editor.putInt(key, data);
        editor.commit();
    }

    /**
     * put long data in share preference.
     *
     * @param key  key
     * @param data the long data
     */
    public void putCacheLongData(String key, long data) {

        SharedPreferences.Editor editor = share.edit();
        editor.putLong(key, data);
        editor.commit();
    }

    /**
     * get string data from share preference.
     *
     * @param key  key
     * @return the string data,default:null
     */
    public String getCachString(String key) {
        return share.getString(key, null);
    }

    /**
     * get boolean data from share preference.
     *
     * @param key  key
     * @return the boolean data,default:true
     */
    public boolean getTrueBoolean(String key) {
        // A missing key reads as true, so FIRST_START reports true until false has been stored.
        return share.getBoolean(key, true);
    }
    /**
     * get int data from share preference.
     *
     * @param key  key
     * @return the int data,default:0
     */
    public int getCachIntData(String key) {
        // Missing int and long keys both read as 0, which cannot be told apart from a stored 0.
        return share.getInt(key, 0);
    }

    /**
     * get long data from share preference.
     *
     * @param key key
     * @return the cached data,default:0
     */
    public long getCachLongData(String key) {
        return share.getLong(key, 0);
    }

}

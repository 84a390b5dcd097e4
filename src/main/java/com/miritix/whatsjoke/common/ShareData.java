/*
 * Singleton that stores int, long, String and Boolean values under string keys in one private
 * SharedPreferences file, "SHARE", fetched from JokeApplication.getApplication() on every call.
 * Each getter and setter runs while holding _writeLock. A null or empty key makes a setter do
 * nothing and a getter return its default. Setters use commit, so the write finishes before the
 * method returns and the commit result is discarded.
 */
package com.miritix.whatsjoke.common;

import android.content.SharedPreferences;

public class ShareData {
    
    /**
     * Name of the preferences file; mode 0 in the calls below is Context.MODE_PRIVATE.
     */
    private final String SETTINGS_NAME = "SHARE";
    /**
     * Public, so a caller can hold it across several calls to make them one unit; the monitor is
     * re-entrant, so nested calls on one thread do not block.
     */
    public final byte[] _writeLock = new byte[0];
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ShareData mShareData = new ShareData();
    
    private ShareData() {
    }
    
    public static ShareData getInstance() {
        return mShareData;
    }   
    public void saveIntValue(String keyName, int value) {
        synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            settings.edit().putInt(keyName, value).commit();
        }       
    }
    
    public int getIntValue(String keyName, int defaultValue) {
        synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return defaultValue;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            int value = settings.getInt(keyName, defaultValue);
            return value;
        }       
    }
    
    public void saveLongValue(String keyName, long value) {
        synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            settings.edit().putLong(keyName, value).commit();
        }       
    }
    
    /**
     * The default is an int widened to long, so defaults beyond the int range cannot be passed.
     */
    public long getLongValue(String keyName, int defaultValue) {
        long value = defaultValue;
        synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return value;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            value = settings.getLong(keyName, defaultValue);
            return value;
        }       
    }
    
    public void saveStringValue(String keyName, String value) {
        synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            settings.edit().putString(keyName, value).commit();
        }       
    }
    
    public String getStringValue(String keyName, String defaultValue) {
    	synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return defaultValue;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            String value = settings.getString(keyName, defaultValue);
            return value;
        }      	
    }

    public void saveBooleanValue(String keyName, Boolean value) {
        synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            // value is unboxed for putBoolean, so a null value throws NullPointerException.
            settings.edit().putBoolean(keyName, value).commit();
        } 	
    }
    
    public Boolean getBooleanValue(String keyName, Boolean defaultValue) {
        synchronized (_writeLock) {
            if (keyName == null || keyName.equals(""))
                return defaultValue;
            SharedPreferences settings = JokeApplication.getApplication().getSharedPreferences(SETTINGS_NAME, 0);
            // defaultValue is unboxed here, so a null default throws whenever a non-empty key is
            // given.
            boolean value = settings.getBoolean(keyName, defaultValue);
            return value;
        }		
    }
}

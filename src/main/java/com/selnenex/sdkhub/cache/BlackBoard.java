/*
 * Holds hub values of any type in one map behind a lock; every typed getter reads through the
 * synchronized getValue and falls back to a default when the value is absent or of the wrong type.
 */
package com.selnenex.sdkhub.cache;

import java.util.HashMap;

/**
 * The hub's key/value store. A stored null reads as absent, so the default is returned.
 */
public class BlackBoard {
    private final HashMap<String, Object> mValues = new HashMap<>();

    /**
     * Storing null keeps the key, but it reads back the same as a key never set.
     */
    public synchronized void setValue(String key, Object value) {
        mValues.put(key, value);
    }

    public void setStringValue(String key, String value) {
        setValue(key, value);
    }

    public synchronized Object getValue(String key, Object defaultValue) {
        Object value = mValues.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * A value of another type reads as absent.
     */
    public <T> T getValue(String key, Class<T> type, T defaultValue) {
        Object value = getValue(key, null);
        // isInstance is false for null, so an absent value and a wrong type both give the default.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public boolean getBoolValue(String key) {
        return getBoolValue(key, false);
    }

    public Boolean getBoolValue(String key, boolean defaultValue) {
        return getValue(key, Boolean.class, defaultValue);
    }

    public int getIntValue(String key) {
        // Any Number counts: a stored 3.9 reads as 3, a Long beyond int range wraps, and an absent
        // value reads as 0.
        return getValue(key, Number.class, 0).intValue();
    }

    /**
     * Any stored value as text; "" when absent.
     */
    public String getStringValue(String key) {
        // String.valueOf turns a stored value into text, so 5 reads as 5 and true as true.
        return String.valueOf(getValue(key, ""));
    }
}

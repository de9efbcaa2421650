package com.bravinor.horizontal.lib.util.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A named event posted on the greenrobot EventBus. The name (one of the MessageEventBusType
 * constants, or a literal) says what happened; typed extras carry the values. putExtra returns
 * this, so an event is built in one chain. Numeric getters accept any number that was put (an int
 * put is read back by getFloatExtra), and return the default when the key is missing or holds
 * another type.
 */
public class MessageEventBus {

    private final String message;
    private final Map<String, Object> extras = new HashMap<>();
    private Object object;

    public MessageEventBus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public MessageEventBus putExtra(String key, int value) {
        extras.put(key, value);
        return this;
    }

    public MessageEventBus putExtra(String key, float value) {
        extras.put(key, value);
        return this;
    }

    public MessageEventBus putExtra(String key, double value) {
        extras.put(key, value);
        return this;
    }

    public MessageEventBus putExtra(String key, boolean value) {
        extras.put(key, value);
        return this;
    }

    public MessageEventBus putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public MessageEventBus putStringArrayListExtra(String key, ArrayList<String> value) {
        extras.put(key, value);
        return this;
    }

    /** The object carried with the event (e.g. the FileBean of "file" and "file_rename"). */
    public MessageEventBus setObject(Object object) {
        this.object = object;
        return this;
    }

    public Object getObject() {
        return object;
    }

    public int getIntExtra(String key, int defaultValue) {
        Object v = extras.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public float getFloatExtra(String key, float defaultValue) {
        Object v = extras.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public double getDoubleExtra(String key, double defaultValue) {
        Object v = extras.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Object v = extras.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    /** null when the key is missing or holds no String. */
    public String getStringExtra(String key) {
        Object v = extras.get(key);
        return v instanceof String ? (String) v : null;
    }

    /** null when the key is missing. */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        Object v = extras.get(key);
        return v instanceof ArrayList ? (ArrayList<String>) v : null;
    }
}

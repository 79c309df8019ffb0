package com.calrario.market.Models;

/**
 * A caption and its value, shown as one row of a properties or user info list.
 */
public class KeyValue {
    private String Key;
    private String Value;

    public KeyValue(String key, String value) {
        Key = key;
        Value = value;
    }

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }
}

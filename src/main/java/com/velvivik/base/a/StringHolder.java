/*
 * Wraps one String given at construction and returns it from getValue; nothing in the class
 * changes it afterwards.
 */
package com.velvivik.base.a;

public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}

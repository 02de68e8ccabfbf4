/*
 * Pairs a name with an int value; the constructor sets both, and afterwards they can only be read.
 */
package com.drameria.core.store;

public class NamedValue {

    private String name;
    private int value;

    public NamedValue(String name, int value) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}

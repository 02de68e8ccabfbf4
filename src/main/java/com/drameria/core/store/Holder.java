package com.drameria.core.store;

public class Holder {
    public int id;
    public String label;
    public String text;
    public float ratio;
    public int size;
}

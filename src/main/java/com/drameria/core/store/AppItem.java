/*
 * Plain holder for one listed app's icon id, title, package, rating and rating count.
 */
package com.drameria.core.store;

public class AppItem {
    public int iconId;
    public String title;
    public String packageName;
    public float rating;
    public int ratingCount;
}

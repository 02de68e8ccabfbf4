/*
 * Stores each page of categories from a JSON response and drives category paging for
 * UpdaterService2. Each item in the "data" array is written as a Category by its server id inside
 * one ActiveAndroid transaction. A non-empty page advances the service's categoryOffset by the
 * page size and requests the next page. An empty page increments a stored attempt counter and
 * hands over to requestPostMeta. A JSON error is wrapped in a ParseError and passed to
 * UpdaterService2ErrorListener.
 */
package com.drameria.core.services;

import com.activeandroid.ActiveAndroid;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.drameria.core.util.AppPreferences;
import com.drameria.core.models.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoriesResponseListener implements Response.Listener<JSONObject> {

    final UpdaterService2 service;

    CategoriesResponseListener(UpdaterService2 service) {
        this.service = service;
    }

    public void handleResponse(JSONObject resp) {
        if (resp != null) {

            if (resp.has("total")) {
                try {
                    resp.getInt("total");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (resp.has("data")) {
                try {
                    final JSONArray items = resp.getJSONArray("data");
                    // The whole page is one transaction: if an item lacks a field, getInt or
                    // getString throws before setTransactionSuccessful, so endTransaction in the
                    // finally rolls the page back and the catch below reports it.
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);

                            int cat_id = item.getInt("id");
                            String cat = item.getString("category");
                            String desc = item.getString("description");
                            String thumb = item.getString("thumbnail");

                            final Category category = Category.findOrCreate(cat_id);
                            category.name = cat;
                            category.description = desc;
                            category.thumbnail = thumb;
                            category.save();

                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }

                    // Offset paging: a page of 20 items moves categoryOffset from 40 to 60 before
                    // the next request, and only an empty page ends the category phase.
                    if (items.length() > 0) {
                        service.categoryOffset += items.length();
                        service.requestCategories();

                    } else {
                        AppPreferences prefs = AppPreferences.getInstance();

                        // The stored counter defaults to 0 when the key is unset, so the first
                        // completed category pass stores 1.
                        int numTried = prefs.getInt("update_service2_num_tried", 0);
                        numTried += 1;

                        prefs.putInt("update_service2_num_tried", numTried);

                        service.requestPostMeta();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    new UpdaterService2ErrorListener(service).onErrorResponse(new ParseError(e));
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }
}

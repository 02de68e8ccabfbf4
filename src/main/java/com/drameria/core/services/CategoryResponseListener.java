/*
 * Handles one page of the category list from the server. Each entry is upserted by server id
 * inside one ActiveAndroid transaction; a non-empty page advances service.categoryOffset and
 * requests the next page, and an empty page ends paging and moves the service on to post metadata.
 * Malformed JSON is handed to CategoryErrorListener, which stops the run.
 */
package com.drameria.core.services;

import com.activeandroid.ActiveAndroid;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.drameria.core.models.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryResponseListener implements Response.Listener<JSONObject> {

    final UpdaterService service;

    CategoryResponseListener(UpdaterService service) {
        super();

        this.service = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {

            if (response.has("total")) {
                try {
                    // The total is read but its value is not kept.
                    response.getInt("total");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (response.has("data")) {
                try {
                    JSONArray arr = response.getJSONArray("data");
                    // If a field is missing the loop throws before setTransactionSuccessful, so
                    // endTransaction in the finally block rolls the whole page back.
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i=0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            int id = obj.getInt("id");
                            String name = obj.getString("category");
                            String description = obj.getString("description");
                            String thumbnail = obj.getString("thumbnail");

                            Category category = Category.findOrCreate(id);
                            category.name = name;
                            category.description = description;
                            category.thumbnail = thumbnail;
                            category.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    }
                    finally {
                        ActiveAndroid.endTransaction();
                    }

                    // For example, with offset 0 a page of 20 moves the offset to 20 and asks
                    // again; once a page comes back empty, requestPostMeta starts the next phase.
                    if (arr.length() > 0) {
                        service.categoryOffset += arr.length();
                        service.requestCategories();
                    } else {
                        service.requestPostMeta();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new CategoryErrorListener(service).onErrorResponse(new ParseError(e));
                }
            }
        }
    }
}

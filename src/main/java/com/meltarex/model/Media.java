/*
 * Describes a priced media item with a per-language title. The constructor keeps price and store
 * id as given, reads the saved language id once, and parses the language text into a JSON array.
 * getTitle then scans that array for entries whose id_language matches.
 */
package com.meltarex.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class Media {
    String id, thumbnail, language, playstore_id, price, id_language;
    Context context;
    SharedPreferences prefs;
    JSONArray languageArray = new JSONArray();
    public Media(Context context, String id, String thumbnail, String language, String price, String playstore_id) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.language = language;
        this.price = price;
        this.playstore_id = playstore_id;
        this.context = context;
        prefs = context.getSharedPreferences("MELTAREX", Context.MODE_PRIVATE);
        // Fixed at construction from the MELTAREX preferences, defaulting to "1".
        id_language = prefs.getString("id_language", "1");
        try {
            // On invalid JSON, languageArray stays empty, so the getters give their
            // fallbacks.
            languageArray = new JSONArray(language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }
    public String getTitle() {
        String title = "No title found in this language";
        // Visits every entry without stopping, so the last match wins: for entries with
        // id_language "1", "2", "1" and a saved "1", the third title is returned.
        for (int i = 0; i < languageArray.length(); i++) {
            try {
                if (languageArray.getJSONObject(i).getString("id_language").equals(id_language))
                    title = languageArray.getJSONObject(i).getString("title_per_language");
            } catch (JSONException e) {
                // An entry missing a key is printed and skipped, keeping the earlier match or the
                // fallback.
                e.printStackTrace();
            }
        }
        return title;
    }
    public String getPrice() {
        return price;
    }

    public String getPlaystoreId() {
        return playstore_id;
    }
}

/*
 * Describes a promotion tied to a country, with title, description and file picked from the
 * language entry matching the saved id_language. Country, id, thumbnail, type, date and time are
 * kept as passed. The language text is parsed into a JSON array once in the constructor, and each
 * text getter rescans the full array.
 */
package com.meltarex.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class Promotions {
    String id, thumbnail, type, date, country, language, time, id_language;
    Context context;
    SharedPreferences prefs;
    JSONArray languageArray = new JSONArray();
    /**
     * Country comes first, ahead of the same order NewsModel takes; all parameters are Strings, so
     * swapped arguments still compile.
     */
    public Promotions(Context context, String country, String id, String thumbnail, String type, String date, String time, String language) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.type = type;
        this.time = time;
        this.date = date;
        this.country = country;
        this.language = language;
        this.context = context;
        prefs = context.getSharedPreferences("MELTAREX", Context.MODE_PRIVATE);
        // Read once here, so a later preference change does not reach existing objects.
        id_language = prefs.getString("id_language", "1");
        try {
            // On missing or invalid JSON the error is only printed and languageArray stays empty,
            // so the getters give their fallbacks.
            this.languageArray = new JSONArray(language);
        } catch (JSONException | NullPointerException e) {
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
        // The last matching entry wins: for ids "2", "1", "1" and a saved "1", the title of the
        // third entry is returned.
        for (int i = 0; i < languageArray.length(); i++) {
            try {
                if (languageArray.getJSONObject(i).getString("id_language").equals(id_language))
                    title = languageArray.getJSONObject(i).getString("title_per_language");
            } catch (JSONException e) {
                // A bad entry is printed and skipped, so later entries are still tried.
                e.printStackTrace();
            }
        }
        return title;
    }

    public String getDesc() {
        String desc = "No desc found in this language";
        for (int i = 0; i < languageArray.length(); i++) {
            try {
                if (languageArray.getJSONObject(i).getString("id_language").equals(id_language))
                    desc = languageArray.getJSONObject(i).getString("description");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return desc;
    }

    public String getFile() {
        String file = "No file found in this language";
        // When no entry matches or the array is empty, the fallback text is returned, never null.
        for (int i = 0; i < languageArray.length(); i++) {
            try {
                if (languageArray.getJSONObject(i).getString("id_language").equals(id_language))
                    file = languageArray.getJSONObject(i).getString("file");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getCountry() {
        return country;
    }
}

package com.meltarex.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Content whose title and description come from a JSON array of per-language entries. The entry is
 * picked by the id_language saved in the MELTAREX preferences, which defaults to "1".
 */
public class Contents {


    String id, thumbnail, language, id_language;
    Context context;
    SharedPreferences prefs;
    JSONArray languageArray = new JSONArray();

    public Contents(Context context, String id, String thumbnail, String language) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.language = language;
        this.context = context;
        prefs = context.getSharedPreferences("MELTAREX", Context.MODE_PRIVATE);
        // Read once here, so later language changes do not affect this object.
        id_language = prefs.getString("id_language", "1");
        try {
            // On invalid JSON the error is only printed and languageArray stays empty,
            // so the getters give their fallbacks.
            this.languageArray = new JSONArray(language);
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

    /**
     * All entries are scanned, and if several match, the last one wins. Entries missing either key
     * are skipped.
     */
    public String getTitle() {
        String title = "No title found in this language";
        for (int i = 0; i < languageArray.length(); i++) {
            try {
                if (languageArray.getJSONObject(i).getString("id_language").equals(id_language))
                    title = languageArray.getJSONObject(i).getString("title_per_language");
            } catch (JSONException e) {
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

}

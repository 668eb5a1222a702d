/*
 * Reads the store type from the starting intent. When the search label is tapped, it starts
 * StoreListActivity with that type and the trimmed keyword; an empty keyword only sets an error on
 * the field and starts nothing.
 */
package com.meltarex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Searches the store of one type ("type" extra): the results are the store list of the media
 * whose title holds the word.
 */
public class SearchMediaActivity extends AppCompatActivity {
    int type;
    EditText keywordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_media);
        // Read once here and copied into every search intent, so each search stays in the store it
        // was opened from.
        type = getIntent().getExtras().getInt("type");
        keywordET = findViewById(R.id.keywordET);
        findViewById(R.id.searchTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a keyword of only spaces counts as empty, and " cake " is sent
                // as "cake".
                String keyword = keywordET.getText().toString().trim();
                if (keyword.isEmpty()) {
                    keywordET.setError("Please type a word to search");
                    return;
                }
                Intent intent = new Intent(SearchMediaActivity.this, StoreListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
    }
}

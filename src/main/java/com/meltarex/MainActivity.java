/*
 * Launcher screen whose two labels each start StoreListActivity, passing the store type as the int
 * extra "type": 1 from the books label, 2 from the videos label.
 */
package com.meltarex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: Books (type 1, PDF files) and Videos (type 2, MP4 files) open the store list of
 * that type.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.booksTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(1);
            }
        });
        findViewById(R.id.videosTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(2);
            }
        });
    }

    /**
     * Both listeners share this method, so the extra key stays "type", the key StoreListActivity
     * and the tests read.
     */
    private void openStore(int type) {
        Intent intent = new Intent(MainActivity.this, StoreListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}

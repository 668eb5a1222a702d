/*
 * Shows the downloads recorded in the database for the type passed in the intent, in a grid whose
 * cell width is computed here. Type 1 reads the files table and any other value reads the media
 * table. Tapping a cell starts VideoActivity with that row's saved path, except for type 1, where
 * taps do nothing.
 */
package com.meltarex;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltarex.adapter.DownloadedFilesAdapter;
import com.meltarex.model.DownloadedFiles;
import com.meltarex.utils.DBHandler;

import java.util.ArrayList;

/**
 * The downloads of one type ("type" extra: 1 PDF files, 2 MP4 media). A video row plays in
 * VideoActivity; PDF rows are listed and deleted only.
 */
public class DownloadedActivity extends AppCompatActivity {
    int type;
    GridView mediaGV;
    ArrayList<DownloadedFiles> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        // The starting intent must carry extras; a missing type key reads as 0, which lists media.
        type = getIntent().getExtras().getInt("type");
        DBHandler db = new DBHandler(this);
        list = type == 1 ? db.getAllFiles() : db.getAllMedia();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This is 32dp converted to pixels for this screen, and each cell is half the screen width
        // minus it. For example, a 1080px screen at density 3 gives 540 - 96 = 444px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, metrics);
        mediaGV = findViewById(R.id.mediaGV);
        mediaGV.setAdapter(new DownloadedFilesAdapter(this, list, (metrics.widthPixels / 2) - margin, type));
        mediaGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type != 1) {
                    Intent intent = new Intent(DownloadedActivity.this, VideoActivity.class);
                    intent.putExtra("path", list.get(position).getPath());
                    startActivity(intent);
                }
            }
        });
    }
}

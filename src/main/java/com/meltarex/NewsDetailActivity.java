package com.meltarex;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * A pushed news item, opened from its notification: title, date, time, the file's picture and
 * the description rendered as HTML. The notification it came from is cancelled.
 */
public class NewsDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Bundle extras = getIntent().getExtras();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(extras.getInt("notificationId"));
        ((TextView) findViewById(R.id.titleTV)).setText(extras.getString("title"));
        ((TextView) findViewById(R.id.descTV)).setText(Html.fromHtml(extras.getString("desc")));
        ((TextView) findViewById(R.id.dateTV)).setText(extras.getString("date"));
        ((TextView) findViewById(R.id.timeTV)).setText(extras.getString("time"));
        Picasso.get().load(extras.getString("file")).into((ImageView) findViewById(R.id.fileIV));
    }
}

/*
 * Robolectric tests of pushed news. deliver starts the messaging service with a news intent, which
 * posts a notification, and push opens that notification's saved intent in NewsDetailActivity. The
 * checks cover the title chosen for the saved language, the fallback texts when no entry matches
 * or languages are empty or absent, and the HTML description. They also cover the picture loaded
 * from the test server, the cancelled notification and the token the instance id service logs.
 */
package com.meltarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meltarex.firebase.MyFirebaseInstanceIDService;
import com.meltarex.firebase.MyFirebaseMessagingService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /** Delivers a news message with the given id, and with the given languages unless they are null. */
    static void deliver(Context app, String id, String languages) {
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("id_news", id).putExtra("thumbnail", "t.png")
                .putExtra("type", "1").putExtra("date", "2026-12-24").putExtra("time", "09:00");
        // For null the language extra is left out entirely, so an absent key is tested apart from
        // an empty string.
        Robolectric.buildService(MyFirebaseMessagingService.class, languages == null ? message : message.putExtra("language", languages)).create().startCommand(0, 1);
    }

    /** Pushes a news message, checks its notification's title, and opens the notification. */
    static NewsDetailActivity push(String idLanguage, String title) throws Exception {
        Context app = Host.useServer(idLanguage);
        // Each entry's file points at a picture on the test server, so the detail screen's Picasso
        // load can finish.
        String languages = "[{\"id_language\":\"1\",\"title_per_language\":\"Opening day\",\"description\":\"Doors open at <b>nine</b>\",\"file\":\"" + Host.server.baseUrl() + "files/book.png\"},"
                + "{\"id_language\":\"2\",\"title_per_language\":\"Jour d'ouverture\",\"description\":\"Portes ouvertes à <b>neuf</b>\",\"file\":\"" + Host.server.baseUrl() + "files/video.png\"}]";
        deliver(app, "5", languages);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent yields the intent wrapped in the PendingIntent, so the screen opens as if
        // the notification were tapped.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        // Zero left shows that NewsDetailActivity cancelled the notification by the id it
        // received.
        assertEquals(0, shadowOf(notifications).size());
        return news;
    }

    static String text(NewsDetailActivity news, int id) {
        return ((TextView) news.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedNewsShowsInTheSavedLanguage() throws Exception {
        NewsDetailActivity news = push("2", "Jour d'ouverture");
        assertEquals("Jour d'ouverture", text(news, R.id.titleTV));
        // The bold tags are gone from the shown text, and trim drops trailing whitespace from the
        // rendering.
        assertEquals("Portes ouvertes à neuf", text(news, R.id.descTV).trim());
        assertEquals("2026-12-24", text(news, R.id.dateTV));
        assertEquals("09:00", text(news, R.id.timeTV));
        ImageView file = news.findViewById(R.id.fileIV);
        // Picasso loads asynchronously, so the test idles until the picture arrives.
        Host.waitFor(() -> file.getDrawable() != null);
    }

    @Test
    public void languageWithNoEntryShowsTheFallbacks() throws Exception {
        NewsDetailActivity news = push("3", "No title found in this language");
        assertEquals("No title found in this language", text(news, R.id.titleTV));
        assertEquals("No desc found in this language", text(news, R.id.descTV));
    }

    @Test
    public void eachPushOpensItsOwnNewsAndOneWithNoLanguagesShowsTheFallbacks() throws Exception {
        Context app = Host.useServer("1");
        // An empty string and no extra at all should both fall back, each in its own notification.
        deliver(app, "5", "");
        deliver(app, "6", null);
        Set<String> opened = new HashSet<>();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            assertEquals("No title found in this language", notification.extras.getString(Notification.EXTRA_TITLE));
            // Distinct ids in the opened intents show that each notification carries its own news
            // rather than the last one pushed.
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("5", "6")), opened);
    }

    @Test
    public void startingTheInstanceIdServiceLogsItsToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // The expected message is built from the same token call, so the test checks the format
        // and tag, not a particular token.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}

package com.meltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void listShowsItsTypeInTheSavedLanguageAndLoadsTheNextPage() throws Exception {
        Host.useServer("2");
        StoreListActivity books = Host.openStore(Host.store(1));
        Host.waitFor(() -> books.list.size() == 5);
        assertEquals(Arrays.asList("Contes du jardin FREE", "L'année du jardin $1.99", "Chansons de la rivière FREE",
                "Randonnées en montagne $2.99", "Ciel de nuit FREE"), Host.cells(books.mediaGV));
        ImageView thumbnail = books.mediaGV.getChildAt(0).findViewById(R.id.mediaIV);
        // Thumbnails arrive after the cells, so the drawable is awaited rather than read at once.
        Host.waitFor(() -> thumbnail.getDrawable() != null);

        StoreListActivity videos = Host.openStore(Host.store(2));
        assertEquals(Arrays.asList("Visite du jardin FREE", "Cuisine de base FREE", "Lumières de la ville $0.99"), Host.cells(videos.mediaGV));
        Host.waitFor(() -> videos.offset == 2);
        // Waits one second past offset 2 so that another page request would have time to land;
        // offset still being 2 shows no request followed the empty page.
        long settled = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("an empty page ends the list", 2, videos.offset);
    }

    @Test
    public void failedRequestShowsAnAlertWithItsMessage() throws Exception {
        // Nothing listens on port 1 of the loopback, so the request fails with a refused
        // connection.
        Host.useServer("1").getSharedPreferences("MELTAREX", Context.MODE_PRIVATE).edit().putString("server_url", "http://127.0.0.1:1/").commit();
        Robolectric.buildActivity(StoreListActivity.class, Host.store(1)).setup();
        // ProgressDialog is itself an AlertDialog, so the loading spinner would otherwise satisfy
        // the wait before the error alert appears.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("ConnectException"));
    }

    @Test
    public void tappingACellOpensItsDetail() throws Exception {
        Host.useServer("1");
        StoreDetailActivity detail = Host.openDetail(Host.openStore(Host.store(1)), 1);
        assertEquals("The Garden Year", detail.titleTV.getText().toString());
        Spanned desc = (Spanned) detail.descTV.getText();
        assertEquals("A month by month guide.", desc.toString().trim());
        // A single StyleSpan shows the description is rendered as styled text, not as plain text.
        assertEquals(1, desc.getSpans(0, desc.length(), StyleSpan.class).length);
        assertEquals("BUY", detail.buyTV.getText().toString());
        Host.waitFor(() -> detail.mediaIV.getDrawable() != null);
    }
}

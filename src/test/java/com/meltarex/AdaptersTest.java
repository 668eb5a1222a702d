/*
 * Robolectric tests for the list adapters, each building a one-item adapter, inflating row 0 with
 * getView and checking the texts on it. Language-dependent rows should pick the entry whose
 * id_language matches the value saved in the MELTAREX preferences and render its description as
 * HTML. They should show fixed fallback texts when no entry matches or the languages string is
 * empty. The gallery test checks cell sizing, and the event test checks the map intent.
 */
package com.meltarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.meltarex.adapter.ContentsAdapter;
import com.meltarex.adapter.EventDetailAdapter;
import com.meltarex.adapter.GalleryAdapter;
import com.meltarex.adapter.MediaAdapter;
import com.meltarex.adapter.NewsAdapter;
import com.meltarex.adapter.PromotionAdapter;
import com.meltarex.model.Contents;
import com.meltarex.model.EventsDetail;
import com.meltarex.model.Galleries;
import com.meltarex.model.Media;
import com.meltarex.model.NewsModel;
import com.meltarex.model.Promotions;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Two language entries as a JSON array; with 2 saved, only the second entry should reach the
     * rows.
     */
    static final String LANGUAGES = "[{\"id_language\":\"1\",\"title_per_language\":\"Spring fair\",\"description\":\"Come <b>early</b>\",\"file\":\"a.pdf\"},"
            + "{\"id_language\":\"2\",\"title_per_language\":\"Foire de printemps\",\"description\":\"Venez <b>tôt</b>\",\"file\":\"b.pdf\"}]";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers Picasso's provider so that any Picasso.get() call made while building rows
        // finds a context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every test starts with language 2 saved, and a test may overwrite it before building its
        // adapters.
        app.getSharedPreferences("MELTAREX", Context.MODE_PRIVATE).edit().putString("id_language", "2").commit();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contentAndPromotionRowsShowTheSavedLanguageWithHtml() {
        View content = new ContentsAdapter(app, new ArrayList<>(Arrays.asList(new Contents(app, "1", null, LANGUAGES)))).getView(0, null, null);
        View promotion = new PromotionAdapter(app, new ArrayList<>(Arrays.asList(new Promotions(app, "FR", "1", null, "1", "2026-05-01", "10:00", LANGUAGES)))).getView(0, null, null);
        for (View row : Arrays.asList(content, promotion)) {
            assertEquals("Foire de printemps", text(row, R.id.titleTV));
            // The HTML tags are dropped from the shown text, and trim removes any trailing
            // whitespace the rendering adds.
            assertEquals("Venez tôt", text(row, R.id.descTV).trim());
            Spanned desc = (Spanned) ((TextView) row.findViewById(R.id.descTV)).getText();
            // The <b> pair becomes exactly one StyleSpan, which shows the description went through
            // HTML parsing rather than being shown raw.
            assertEquals(1, desc.getSpans(0, desc.length(), StyleSpan.class).length);
        }
    }

    @Test
    public void rowsFallBackForALanguageWithNoEntryOrForNoLanguages() {
        // Language 3 has no entry in LANGUAGES, so the news row must fall back, while the
        // promotion and content rows fall back on an empty languages string.
        app.getSharedPreferences("MELTAREX", Context.MODE_PRIVATE).edit().putString("id_language", "3").commit();
        View news = new NewsAdapter(app, new ArrayList<>(Arrays.asList(new NewsModel(app, "1", null, "1", "2026-05-01", "10:00", LANGUAGES)))).getView(0, null, null);
        View promotion = new PromotionAdapter(app, new ArrayList<>(Arrays.asList(new Promotions(app, "FR", "1", null, "1", "2026-05-01", "10:00", "")))).getView(0, null, null);
        View content = new ContentsAdapter(app, new ArrayList<>(Arrays.asList(new Contents(app, "1", null, "")))).getView(0, null, null);
        for (View row : Arrays.asList(news, promotion, content)) {
            assertEquals("No title found in this language", text(row, R.id.titleTV));
            assertEquals("No desc found in this language", text(row, R.id.descTV));
        }
        View cell = new MediaAdapter(app, new ArrayList<>(Arrays.asList(new Media(app, "1", null, "", "0", "p"))), 1, 100).getView(0, null, null);
        assertEquals("No title found in this language", text(cell, R.id.titleTV));
    }

    @Test
    public void galleryCellsAreHalfWidthSquares() {
        // 1081 is the width handed to the adapter, and the expected 540 is half of it with the
        // remainder dropped, for both width and height.
        View cell = new GalleryAdapter(app, new ArrayList<>(Arrays.asList(new Galleries("1", null, "x"))), 1081).getView(0, null, null);
        View picture = cell.findViewById(R.id.galleryIV);
        assertEquals(540, picture.getLayoutParams().width);
        assertEquals(540, picture.getLayoutParams().height);
    }

    @Test
    public void mapLabelOpensTheGeoUriLatitudeFirst() {
        // A real activity is used so that shadowOf can report the intent the map label starts.
        Activity screen = Robolectric.setupActivity(Activity.class);
        // The arguments give longitude 101.7, then latitude 3.1, so the expected geo query,
        // latitude first, reads 3.1,101.7 followed by the place name in parentheses.
        View row = new EventDetailAdapter(screen, new ArrayList<>(Arrays.asList(new EventsDetail("Malaysia", "Hall", "2026-05-01", "10:00", "101.7", "3.1")))).getView(0, null, null);
        assertEquals("Malaysia", text(row, R.id.countryTV));
        assertEquals("Hall", text(row, R.id.placeTV));
        row.findViewById(R.id.mapTV).performClick();
        assertEquals("geo:0,0?q=3.1,101.7 (Hall)", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}

/*
 * Checks that the launcher's two labels start StoreListActivity with store type 1 for books and 2
 * for videos.
 */
package com.meltarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void booksAndVideosOpenTheStoreOfTheirType() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.booksTV).performClick();
        // Each started intent is taken right after its click, which pairs it with the label that
        // fired it.
        Intent books = shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.videosTV).performClick();
        Intent videos = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), books.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing type extra fails the check instead of
        // passing by accident.
        assertEquals(1, books.getIntExtra("type", 0));
        assertEquals(StoreListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(2, videos.getIntExtra("type", 0));
    }
}

/*
 * Runs a search the way a user does, from the store list's search bar through SearchMediaActivity,
 * and checks both outcomes. A non-blank word opens a results list with only type-1 titles that
 * contain it. A blank word is refused on the field.
 */
package com.meltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Opens the search from the store list's search bar and searches the word. */
    static SearchMediaActivity search(String word) throws Exception {
        Host.useServer("1");
        StoreListActivity store = Host.openStore(Host.store(1));
        store.searchLL.performClick();
        // The search screen is built from the intent the tapped bar started, so it receives
        // whatever extras the store list passes along.
        SearchMediaActivity search = Robolectric.buildActivity(SearchMediaActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        search.keywordET.setText(word);
        search.findViewById(R.id.searchTV).performClick();
        return search;
    }

    @Test
    public void showsTheMediaOfTheTypeWhoseTitleHoldsTheWord() throws Exception {
        // Matching ignores case: "garden" finds "Garden Tales" and "The Garden Year".
        StoreListActivity results = Host.openStore(shadowOf(search("garden")).getNextStartedActivity());
        assertEquals(Arrays.asList("Garden Tales FREE", "The Garden Year $1.99"), Host.cells(results.mediaGV));
    }

    @Test
    public void emptyWordIsRefusedOnTheField() throws Exception {
        SearchMediaActivity search = search(" ");
        assertEquals("Please type a word to search", search.keywordET.getError().toString());
        // Whitespace alone counts as empty, and no activity is started.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}

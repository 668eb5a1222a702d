package com.meltarex;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, with Robolectric as the host: it creates MainActivity, taps Books, and
 * prints the store list and a detail screen as the stand-in API server gives them.
 * Run: mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void run() throws Exception {
        Host.useServer("1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.booksTV).performClick();
        StoreListActivity store = Host.openStore(shadowOf(main).getNextStartedActivity());
        Host.waitFor(() -> store.list.size() == 5);
        System.out.println("Books: " + Host.cells(store.mediaGV));
        StoreDetailActivity detail = Host.openDetail(store, 1);
        System.out.println("Detail: " + detail.titleTV.getText() + " | " + detail.descTV.getText().toString().trim() + " | " + detail.buyTV.getText());
    }
}

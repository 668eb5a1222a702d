package com.meltarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** The host's part in the tests: the stand-in API server, the looper, and a download manager. */
public class Host {
    static ApiServer server;

    /** Points the app at the stand-in server as a new member who reads the given language. */
    static Context useServer(String idLanguage) throws Exception {
        if (server == null) {
            server = new ApiServer(0);
        }
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        app.getSharedPreferences("MELTAREX", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.baseUrl())
                .putString("idMember", "member" + System.nanoTime())
                .putString("id_language", idLanguage).commit();
        return app;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Starts the store list that the intent asks for and waits for its first cells. */
    static StoreListActivity openStore(Intent intent) throws InterruptedException {
        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
        waitFor(() -> store.mediaGV.getChildCount() > 0);
        return store;
    }

    static Intent store(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class).putExtra("type", type);
    }

    /** Taps a cell of the store list and starts the detail screen that it asks for. */
    static StoreDetailActivity openDetail(StoreListActivity store, int position) throws InterruptedException {
        store.mediaGV.performItemClick(store.mediaGV.getChildAt(position), position, position);
        Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = shadowOf(store).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(StoreDetailActivity.class, detail[0]).setup().get();
    }

    /** Each cell's title and price label. */
    static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.add(((TextView) cell.findViewById(R.id.titleTV)).getText() + " " + ((TextView) cell.findViewById(R.id.buyTV)).getText());
        }
        return cells;
    }

    /** Downloads each request's file at once into its destination and reports it complete, unless failing. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /** While set, each request fails at once instead. */
        static boolean failing;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            ShadowRequest shadow = Shadow.extract(request);
            if (failing) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
                return super.enqueue(request);
            }
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                File file = new File(shadow.getDestination().getPath());
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadow.setTotalSize(file.length());
                shadow.setBytesSoFar(file.length());
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return super.enqueue(request);
        }

        /** Robolectric's cursor gives the sizes through getLong only; a device's getInt gives them too. */
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }
}

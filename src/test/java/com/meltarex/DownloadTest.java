/*
 * Robolectric tests of the download path from the store detail screen to the database, the files
 * on disk and the downloads list. Host's Downloads shadow replaces the download manager: each
 * request copies its file from the test server into its destination at once, or fails while its
 * flag is set. The tests then check the request, the rows DBHandler holds for each type, the
 * progress dialog, deletion and video playback.
 */
package com.meltarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.meltarex.model.DownloadedFiles;
import com.meltarex.utils.DBHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Installs Host.Downloads for the download manager in every test here, so no test waits on a real
 * transfer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Downloads.class)
public class DownloadTest {
    /**
     * Expected save location: the given name inside a nested hidden folder of the public Downloads
     * directory.
     */
    static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ".tempSysData/.restrict/.Meltarex/" + name);
    }

    static List<String> paths(List<DownloadedFiles> rows) {
        List<String> paths = new ArrayList<>();
        for (DownloadedFiles row : rows) {
            paths.add(row.getPath());
        }
        return paths;
    }

    @Test
    public void freeItemIsBoughtAndEachFileDownloadedIntoItsTable() throws Exception {
        // useServer saves a fresh member id each time, so each test runs as a member the server
        // has not seen before.
        Context app = Host.useServer("1");
        DBHandler db = new DBHandler(app);
        StoreDetailActivity detail = Host.openDetail(Host.openStore(Host.store(1)), 0);
        assertEquals("FREE", detail.buyTV.getText().toString());
        detail.buyTV.performClick();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(0));
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Host.server.baseUrl() + "files/book.pdf", request.getUri().toString());
        assertEquals(Uri.fromFile(saved("GardenTales.pdf")), request.getDestination());
        // The row is expected right after the tap, before any completion broadcast arrives.
        assertEquals(Arrays.asList(saved("GardenTales.pdf").getPath()), paths(db.getAllFiles()));
        assertTrue(db.getAllMedia().isEmpty());

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The completion broadcast is what closes the progress dialog, and waitFor idles the main
        // looper until it does.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.waitFor(() -> !progress.isShowing());
        // Host.cells joins each cell's title and buy label, so the reopened store shows the item
        // as paid.
        assertEquals("Garden Tales PAID", Host.cells(Host.openStore(Host.store(1)).mediaGV).get(0));
    }

    @Test
    public void downloadedItemOpensItsListWhereARowIsDeleted() throws Exception {
        Context app = Host.useServer("1");
        DBHandler db = new DBHandler(app);
        // This row goes only into the files table, and the media purchase below must still
        // download.
        db.addDownloadedFiles(new DownloadedFiles("1", null, "Garden Tales", saved("GardenTales.pdf").getPath()));
        StoreDetailActivity detail = Host.openDetail(Host.openStore(Host.store(2)), 1);
        detail.buyTV.performClick();
        // One media row per file, both under the item's id, in the order of the item's files.
        assertEquals(Arrays.asList(saved("CookingLesson1.mp4").getPath(), saved("CookingLesson2.mp4").getPath()),
                paths(db.getAllMedia()));
        assertTrue(saved("CookingLesson1.mp4").exists());

        // A second tap on an item already downloaded opens its DownloadedActivity instead of
        // buying again.
        detail.buyTV.performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(DownloadedActivity.class.getName(), opened.getComponent().getClassName());
        DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class, opened).setup().get();
        // Each cell shows the title, a space, then an empty buy label, hence the trailing space.
        assertEquals(Arrays.asList("Cooking Basics ", "Cooking Basics "), Host.cells(downloaded.mediaGV));

        downloaded.mediaGV.getChildAt(0).findViewById(R.id.closeIV).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // deleteMedia removes by id, so no row of item 7 remains, while the grid drops only the
        // tapped cell and keeps one.
        assertFalse(db.checkExistDataMedia("7"));
        assertFalse(saved("CookingLesson1.mp4").exists());
        assertEquals(1, downloaded.mediaGV.getAdapter().getCount());
    }

    @Test
    public void failedDownloadIsNotKeptAsDownloaded() throws Exception {
        Context app = Host.useServer("1");
        DBHandler db = new DBHandler(app);
        StoreDetailActivity detail = Host.openDetail(Host.openStore(Host.store(1)), 0);
        // The flag is reset in finally so that a failure here cannot leave later tests with
        // downloads that always fail.
        Host.Downloads.failing = true;
        try {
            detail.buyTV.performClick();
        } finally {
            Host.Downloads.failing = false;
        }
        // The row recorded at the tap must disappear once the failed status is seen, so the item
        // counts as not downloaded.
        Host.waitFor(() -> !db.checkExistDataFile("1"));
        detail.buyTV.performClick();
        // The count includes the failed request, so 2 means the second tap downloaded again.
        assertEquals(2, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void videoRowPlaysACopyWithEachByteShiftedBackOrSaysItsFileIsMissing() throws Exception {
        Context app = Host.useServer("1");
        byte[] stored = new byte[1000];
        for (int i = 0; i < stored.length; i++) {
            // i*7 cast to byte gives a varied, wrapping pattern across all 1000 positions.
            stored[i] = (byte) (i * 7);
        }
        File small = new File(app.getCacheDir(), "small.mp4");
        Files.write(small.toPath(), stored);
        DBHandler db = new DBHandler(app);
        db.addDownloadedMedia(new DownloadedFiles("6", null, "Small", small.getPath()));
        db.addDownloadedMedia(new DownloadedFiles("8", null, "Missing", new File(app.getCacheDir(), "missing.mp4").getPath()));
        DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class, new Intent().putExtra("type", 2)).setup().get();

        VideoActivity[] videos = new VideoActivity[2];
        for (int row = 0; row < 2; row++) {
            // Row 0 is expected to be the readable file and row 1 the missing one, in the order
            // they were added.
            downloaded.mediaGV.performItemClick(downloaded.mediaGV.getChildAt(row), row, row);
            Intent play = shadowOf(downloaded).getNextStartedActivity();
            videos[row] = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        }
        ShadowVideoView player = shadowOf(videos[0].videoView);
        Host.waitFor(() -> player.getVideoPath() != null && !videos[0].dialog.isShowing());
        byte[] copy = Files.readAllBytes(new File(player.getVideoPath()).toPath());
        for (int i = 0; i < stored.length; i++) {
            // The played copy is expected to hold each stored byte plus one, with byte overflow
            // wrapping, so a stored 127 would be expected as -128.
            stored[i]++;
        }
        assertArrayEquals(stored, copy);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        Host.waitFor(() -> !videos[1].dialog.isShowing());
        // A missing file starts no playback, and its toast names the file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.mp4"));
        assertNull(shadowOf(videos[1].videoView).getVideoPath());
    }
}

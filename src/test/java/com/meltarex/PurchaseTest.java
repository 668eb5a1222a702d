package com.meltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;
import com.meltarex.utils.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Downloads.class)
public class PurchaseTest {
    Context app;
    StoreDetailActivity detail;

    /** Binds the billing stand-in for the store's intent (the host's part), opens the paid book and taps BUY. */
    ShadowActivity.IntentSenderRequest buy() throws Exception {
        app = Host.useServer("1");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Registering a binder for this exact intent is what lets the app's bindService reach
        // BillingStandIn's Stub in this process.
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingStandIn.class.getName()), Robolectric.setupService(BillingStandIn.class).onBind(bind));
        detail = Host.openDetail(Host.openStore(Host.store(1)), 1);
        // Runs what is queued on the main looper, so pending callbacks are delivered before the
        // button label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BUY", detail.buyTV.getText().toString());
        detail.buyTV.performClick();
        // Robolectric records the intent sender the click started instead of running it, so each
        // test decides what result comes back.
        return shadowOf(detail).getLastIntentSenderRequest();
    }

    int downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void unpaidPurchaseDownloadsNothing() throws Exception {
        ShadowActivity.IntentSenderRequest request = buy();
        assertEquals(1001, request.requestCode);
        Intent purchase = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        assertEquals("book_garden_year", purchase.getStringExtra("sku"));
        Activity store = Robolectric.buildActivity(BillingStandIn.UnpaidPurchase.class, purchase).setup().get();
        shadowOf(detail).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertFalse(new DBHandler(app).checkExistDataFile("2"));
        assertEquals(0, downloads());
        // The reopened list still prices the book at $1.99, so the purchase was never recorded on
        // the server side.
        assertEquals("The Garden Year $1.99", Host.cells(Host.openStore(Host.store(1)).mediaGV).get(1));
    }

    @Test
    public void paidPurchaseStartsTheDownload() throws Exception {
        buy();
        // Skips the purchase screen and returns a completed payment: RESULT_OK with RESPONSE_CODE
        // 0 under request code 1001.
        shadowOf(detail).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        assertEquals(2, new DBHandler(app).getAllFiles().size());
        assertEquals(2, downloads());
    }
}

/*
 * Stand-in for the Play Store's billing service, which is not rebuilt here: it answers unpaid.
 * getBuyIntent hands back a BUY_INTENT whose purchase screen takes no payment and returns
 * RESULT_CANCELED with response code 1 (user cancelled), so nothing is ever bought through it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class BillingStandIn extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent purchase = new Intent(BillingStandIn.this, UnpaidPurchase.class).putExtra("sku", sku);
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingStandIn.this, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }
        };
    }

    public static class UnpaidPurchase extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            finish();
        }
    }
}

/*
 * Shows one store item passed in through intent extras and lets the user buy it or download its
 * files. onCreate fills the views from the extras, binds the in-app billing service and parses the
 * files JSON. The button opens the downloaded list when the item is already in the local database.
 * Otherwise it starts the purchase flow for priced items or downloads directly. A purchase that
 * returns RESULT_OK to onActivityResult also leads to download(), which records each file,
 * enqueues it with the system DownloadManager and polls its progress on a background thread.
 * onDestroy releases the billing binding and the completion receiver.
 */
package com.meltarex;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meltarex.model.DownloadedFiles;
import com.meltarex.utils.DBHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends Activity {
    /**
     * Item data taken from the intent extras in onCreate; files holds the JSON array text that
     * becomes filesarray.
     */
    String title, thumbnail, desc, files;
    TextView titleTV, buyTV, descTV, progressTV;
    Bundle extras;
    ImageView mediaIV;
    /**
     * Set only once the billing binding connects and cleared on disconnect, so top() needs the
     * connection to have completed first.
     */
    IInAppBillingService mService;
    JSONArray filesarray;
    /**
     * path (absolute) and fileName (relative to Downloads) are rewritten for each file in
     * download(), so after the loop they name the last file; encrypt() reads path.
     */
    String path, price, id, fileName, user_id,playstoreId;
    Context context;
    DBHandler db;
    ProgressBar progressBar;
    SharedPreferences prefs;
    String tag_json_obj = "json_obj_req";
    int type;

    /**
     * Receives the asynchronous result of the bindService call in onCreate.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    private NotificationManager notificationManager;
    NotificationCompat.Builder mBuilder;
    private static final String ADMIN_CHANNEL_ID = "admin_channel";
    /**
     * Registered in download() for ACTION_DOWNLOAD_COMPLETE; the filter matches on the action
     * alone, and each broadcast closes the progress dialog and clears the notification's bar.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            dismissProgress();
        }
    };
    /**
     * Set to one fixed value in download(), so every file updates and replaces the same
     * notification.
     */
    int notificationId;
    ProgressDialog progressBarDialog;
    private final static String NOTIFICATION_ID_EXTRA = "notificationId";
    private final static String IMAGE_URL_EXTRA = "imageUrl";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call stays
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        extras = getIntent().getExtras();
        context = this;
        title = extras.getString("title");
        thumbnail = extras.getString("thumbnail");
        desc = extras.getString("desc");
        files = extras.getString("files");
        price = extras.getString("price");
        // Without a stored member id, the literal "idMember" is sent to the server as the member.
        prefs = getSharedPreferences("MELTAREX", MODE_PRIVATE);
        user_id = prefs.getString("idMember", "idMember");
        id = extras.getString("id");
        playstoreId = extras.getString("playstoreId");
        type = extras.getInt("type");
        db = new DBHandler(this);
        progressTV = findViewById(R.id.progressTV);
        progressBar = findViewById(R.id.progressBar);
        mediaIV = findViewById(R.id.mediaIV);
        titleTV = findViewById(R.id.titleTV);
        buyTV = findViewById(R.id.buyTV);
        descTV = findViewById(R.id.descTV);
        // The description arrives as HTML markup and is rendered as styled text.
        descTV.setText(Html.fromHtml(desc));
        titleTV.setText(title);
        Picasso.get().load(thumbnail).resize(300, 300)
                .centerCrop().into(mediaIV);
        // Label by price: "4.99" gives BUY, "-1" gives PAID, "0" gives FREE; PAID is reached only
        // when the price parses as the integer -1.
        if (Double.parseDouble(price) > 0) {
            buyTV.setText("BUY");
        } else if (Integer.parseInt(price) == -1) {
            buyTV.setText("PAID");
        } else {
            buyTV.setText("FREE");
        }
        // The explicit package makes the bind target the Play Store's billing service;
        // BIND_AUTO_CREATE starts it if needed.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        try {
            // Each element is read in download() for its encrypt_url and name fields; a parse
            // error is only printed.
            filesarray = new JSONArray(files);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        buyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item can sit in either the file table or the media table, so both are checked
                // before anything is bought or downloaded again.
                if (db.checkExistDataFile(id) || db.checkExistDataMedia(id)) {
                    Intent intent = new Intent(getApplicationContext(), DownloadedActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    // Only a positive price goes through billing; FREE and PAID items download at
                    // once.
                    if (Double.parseDouble(price) > 0) {
                        top();
                    } else {
                        download();
                    }
                }
            }
        });

    }

    /**
     * Asks the billing service (API version 3, type "inapp") for a buy intent for playstoreId and
     * launches it with request code 1001, which onActivityResult waits for.
     */
    private void top() {
        String packageName = getPackageName();
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(playstoreId);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = mService.getBuyIntent(3, packageName,
                    playstoreId, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            // The billing bundle carries the purchase screen as a PendingIntent under the
            // BUY_INTENT key.
            PendingIntent pendingIntent = skuDetails.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code used in top().
        if (requestCode == 1001) {
            // Any exception here is swallowed, including one from a null data intent, so nothing
            // downloads in that case.
            try {
                data.getIntExtra("RESPONSE_CODE", 0);
                data.getStringExtra("INAPP_PURCHASE_DATA");
                data.getStringExtra("INAPP_DATA_SIGNATURE");
                // Only a confirmed purchase starts the download; a cancel leaves the item
                // unbought.
                if (resultCode == RESULT_OK) {
                    download();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * For each element of filesarray, posts a buy record and builds a hidden target under public
     * Downloads. It stores a database row, shows a progress dialog and notification, enqueues the
     * file and starts a thread that polls its status. The row is written before the download
     * finishes and is removed by the poll thread if the download fails or vanishes.
     */
    private void download() {
        progressBar.setVisibility(View.VISIBLE);
        progressTV.setVisibility(View.VISIBLE);
        for (int i = 0; i < filesarray.length(); i++) {
            try {
                // Runs once per file, so an item with three files sends three buy posts.
                setBuy();
                // mkdirs also creates the missing parent folders of this hidden path.
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/.tempSysData/.restrict/." + getResources().getString(R.string.app_name));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String url = filesarray.getJSONObject(i).getString("encrypt_url");
                // Swaps one server path prefix for another in the file URL before it is
                // downloaded.
                url = url.replace("http://203.0.113.10/meltarex_v2/", "http://203.0.113.10/meltarex/");
                String name = filesarray.getJSONObject(i).getString("name");
                // path and fileName must name the same file: path is stored in the database, and
                // fileName is handed to DownloadManager relative to Downloads.
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/.tempSysData/.restrict/." + getResources().getString(R.string.app_name) + "/";
                fileName = ".tempSysData/.restrict/." + getResources().getString(R.string.app_name) + "/";
                // Spaces are dropped first, so with type 1 "My Book" becomes MyBook.pdf in both
                // path and fileName.
                name = name.replace(" ", "");
                if (type == 1) {
                    fileName = fileName + name + ".pdf";
                } else {
                    fileName = fileName + name + ".mp4";
                }
                // Type 1 goes to the file table and any other type to the media table, matching
                // the existence check in onCreate and the deletes in the poll thread.
                if (type == 1) {
                    name = name + ".pdf";
                    path = path + name;
                    DownloadedFiles media = new DownloadedFiles(id, thumbnail, title, path);
                    db.addDownloadedFiles(media);
                } else {
                    name = name + ".mp4";
                    path = path + name;
                    DownloadedFiles media = new DownloadedFiles(id, thumbnail, title, path);
                    db.addDownloadedMedia(media);
                }
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // On Android O and later the channel must exist before the builder's
                // ADMIN_CHANNEL_ID notification can show.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupChannels();
                }
                mBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentText("Downloading...")
                        .setContentTitle("FFG Apps")
                        .setDefaults(0)
                        .setAutoCancel(true)
                        .setProgress(100, 0, false);
                notificationId = -21108;
                // Only the newest file's dialog stays on screen; the previous one is closed before
                // its replacement is made.
                if (progressBarDialog != null) {
                    progressBarDialog.dismiss();
                }
                progressBarDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                progressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressBarDialog.setProgress(0);
                progressBarDialog.setMax(100);
                // The button only closes the dialog; the download and polling carry on.
                progressBarDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Run In Background",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                progressBarDialog.show();
                DownloadManager mManager;
                mManager = (DownloadManager)
                        getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri Download_Uri = Uri.parse(url);
                DownloadManager.Request mRequestDownload = new DownloadManager.Request(Download_Uri);
                // Allows Wi-Fi or mobile data but not roaming.
                mRequestDownload.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                mRequestDownload.setAllowedOverRoaming(false);
                mRequestDownload.setTitle(title);
                mRequestDownload.setDescription(name);
                mRequestDownload.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                // The returned id is the only link between the poll thread and this download.
                final Long downloaded_id = mManager.enqueue(mRequestDownload);
                // The same receiver instance is registered on every pass; onDestroy unregisters it
                // once.
                this.registerReceiver(onComplete,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // Loops until the download reports success, failure or a missing row. It queries
                // the row by id on each pass and posts progress to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.notify(
                                notificationId,
                                mBuilder.build());
                        Boolean downloading = true;
                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        while (downloading) {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloaded_id);
                            Cursor cursor = dm.query(q);
                            // A failed or removed download ends the loop and is no longer kept as downloaded.
                            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                cursor.close();
                                if (type == 1) {
                                    db.deleteFiles(id);
                                } else {
                                    db.deleteMedia(id);
                                }
                                break;
                            }
                            final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Success ends the loop only after this pass, so the final 100% still
                            // reaches the views.
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }
                            // For example, 512000 of 1024000 bytes gives 0.5 * 100 = 50.
                            final int dl_progress = (int) ((double) bytes_downloaded / (double) bytes_total * 100.0);

                            // Views, dialog and notification are touched only on the UI thread,
                            // because this loop runs on a background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String progress = Integer.toString(dl_progress);
                                    if (dl_progress < 100) {
                                        progressBar.setProgress(dl_progress);
                                        progressTV.setText(progress + "%");
                                        // Uses long arithmetic so bytes * 100 cannot overflow int:
                                        // (512000 * 100) / 1024000 = 50.
                                        mBuilder.setProgress(100, (int)((bytes_downloaded * 100L) / bytes_total), false);
                                        notificationManager.notify(
                                                notificationId,
                                                mBuilder.build());
                                        progressBarDialog.setProgress(dl_progress);
                                    }else {
                                        progressBar.setProgress(dl_progress);
                                        progressTV.setText(progress + "%");
                                        mBuilder.setContentText("Download complete")
                                                .setProgress(0, 0, false);
                                        notificationManager.notify(notificationId, mBuilder.build());
                                        // The "Download complete" notice is posted and then
                                        // cancelled right away, which removes the notification.
                                        notificationManager.cancel(notificationId);
                                    }
                                }
                            });
                            // One cursor is opened per pass, so each pass closes its own.
                            cursor.close();
                        }
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when the billing service has connected.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when no download ever registered
            // the receiver, which is ignored here.
            unregisterReceiver(onComplete);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Posts id_media and id_member to buy.php under the stored server_url. Both listeners are
     * empty, so the reply and any error have no effect here.
     */
    private void setBuy() {
        JSONObject param = new JSONObject();
        try {
            param.put("id_media", id);
            param.put("id_member", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                prefs.getString("server_url", "http://203.0.113.10/meltarex_v2/") + "API/buy.php", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Called by onComplete; dismisses the dialog on the UI thread and removes the notification's
     * progress bar. Any exception is ignored, such as when mBuilder has not been built yet.
     */
    public void dismissProgress() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    progressBarDialog.dismiss();
                }
            });
            mBuilder.setProgress(0, 0, false);
            notificationManager.notify(notificationId, mBuilder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Streams the file at path through an RC4 cipher in 8-byte chunks. Closing the
     * CipherOutputStream also closes outFs.
     */
    public void encrypt() throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        FileInputStream inFs = new FileInputStream(path);
        FileOutputStream outFs = new FileOutputStream(path);
        SecretKeySpec sks = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(),
                "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outFs, cipher);
        int b;
        byte[] d = new byte[8];
        while ((b = inFs.read(d)) != -1) {
            cipherOutputStream.write(d, 0, b);
        }
        cipherOutputStream.flush();
        cipherOutputStream.close();
        inFs.close();
    }

    /**
     * Creates a low-importance channel with no sound, lights or vibration. Creating it again with
     * the same id keeps the existing channel's importance and sound.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {

        CharSequence adminChannelName = "FFG";
        String adminChannelDescription = "FFG";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.setSound(null, null);
        adminChannel.enableLights(false);
        adminChannel.setLightColor(Color.BLUE);
        adminChannel.enableVibration(false);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

}

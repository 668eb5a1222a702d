/*
 * Android service that offers no binding: onBind returns null for every intent, so no client gets
 * an interface to call.
 */
package com.meltarex.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class LikeService extends Service {

    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

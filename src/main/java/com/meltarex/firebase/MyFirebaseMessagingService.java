package com.meltarex.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.meltarex.NewsDetailActivity;
import com.meltarex.R;
import com.meltarex.model.NewsModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

//We will build Firebase Cloud Messaging here
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    //We will start with the ADMIN_CHANNEL_ID
    private static final String ADMIN_CHANNEL_ID = "admin_channel";

    //We will define only one Notification Manager which will be used for posting notifications
    private NotificationManager notificationManager;

    //We will override onMessageReceived
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //We will enter the intent in which we need to land
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // If NewsDetailActivity is already in the task, the activities above it are cleared
        // instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //Creating random ID of Notification
        int notificationId = new Random().nextInt(60000);

        // Data keys are read by name, and a missing key yields null. "language" must hold a JSON
        // array string, because NewsModel reads title, description and file from it.
        String id = remoteMessage.getData().get("id_news");
        String thumbnail = remoteMessage.getData().get("thumbnail");
        String language = remoteMessage.getData().get("language");
        String type = remoteMessage.getData().get("type");
        String time = remoteMessage.getData().get("time");
        String date = remoteMessage.getData().get("date");
        // Title, description and file are resolved here in the language saved on the device.
        NewsModel newsModel = new NewsModel(this, id, thumbnail, type, date, time, language);

        // The same random id, in the range 0 to 59999, goes to the activity, to the pending
        // intent's request code and to notify(), so all refer to one notification. Two messages
        // can draw the same id, and then the later one replaces the earlier, extras included.
        intent.putExtra(NOTIFICATION_ID_EXTRA, notificationId);
        intent.putExtra("id", newsModel.getId());
        intent.putExtra("title", newsModel.getTitle());
        intent.putExtra("desc", newsModel.getDesc());
        intent.putExtra("type", newsModel.getType());
        intent.putExtra("file", newsModel.getFile());
        intent.putExtra("date", newsModel.getDate());
        intent.putExtra("time", newsModel.getTime());

        //setting the flag to pending intent, after the extras so they are carried along
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must match the one created in setupChannels. From Android O, the
        // channel's settings govern sound rather than setSound().
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this/*Context*/, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("You have new notification !")
                .setContentTitle(newsModel.getTitle())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // This must be assigned before setupChannels(), which reads this field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating an existing channel again leaves its settings
        // unchanged, so calling this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    //We are calling this method to check the notification priority if Oreo then notification manager needs notification channel
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(){
        CharSequence adminChannelName = "FFG";
        String adminChannelDescription = "FFG";

        NotificationChannel adminChannel;
        // Importance, lights and vibration are fixed when the channel is first created. Later
        // edits here do not change a channel already on the device.
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}

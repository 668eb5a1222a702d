package com.meltarex.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

//We will extends our Class to FirebaseInstanceIdService
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Tag for the debug log. This class only logs the refreshed token and keeps no copy of it.
     */
    private static final String TAG = "MyFirebaseIIDService";

    //Now we will override the Method onTokenRefresh()
    @Override
    public void onTokenRefresh() {
        //Here we will get the Newly generated Token
        String refreshToken = FirebaseInstanceId.getInstance().getToken();

        //Here we will add a log to print the token into Logcat
        Log.d(TAG, "Refreshed token: " + refreshToken);
    }
}

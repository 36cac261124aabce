/*
 * Service that can be both started and bound. Each start command records through SessionManager
 * that the service was started and returns the sticky mode. Binding returns a binder that hands
 * back this service instance.
 */
package com.welreno.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.welreno.app.utils.SessionManager;

public class MessagingService extends Service{

    private final IBinder mBinder = new MyBinder();
    SessionManager sessionManager;
    public static boolean isFirstTime=true;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("MessagingService","onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("MessagingService","onStartCommand");

        sessionManager=new SessionManager(getApplicationContext());
        sessionManager.setIsServiceStarted(true);


        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    public class MyBinder extends Binder {
        public MessagingService getService() {
            return MessagingService.this;
        }
    }

    private void start(String data) {
    }

    private void stop() {
    }

}

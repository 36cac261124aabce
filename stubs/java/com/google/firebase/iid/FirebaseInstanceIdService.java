// Stands in for Firebase Instance ID's FirebaseInstanceIdService (see FirebaseInstanceId).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }

    // Runs onTokenRefresh of the app's INSTANCE_ID_EVENT service on an instance of it made here and
    // based on the app's context, rather than through a service start, which Robolectric does not carry out.
    static void refresh(Context context) {
        Intent intent = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null)
            return;
        try {
            FirebaseInstanceIdService service = (FirebaseInstanceIdService) context.getClassLoader().loadClass(info.serviceInfo.name).newInstance();
            service.attachBaseContext(context);
            service.onTokenRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

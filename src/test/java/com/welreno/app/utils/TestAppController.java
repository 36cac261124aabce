package com.welreno.app.utils;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The app's Application as Robolectric, its host here, starts it for the tests and StartApp alike (Robolectric
 * takes "Test" + the manifest's application class when there is one). Before the app's onCreate it creates the
 * content providers that the manifest declares, as Android does at process start and Robolectric does not.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        try {
            // Each test starts the app anew, but Robolectric keeps static fields from one test to the next:
            // FileProvider's cache of its roots would still name the last test's directories.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                ContentProvider provider = (ContentProvider) getClassLoader().loadClass(info.name).newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}

package io.velsavio.capture.sdk.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;


import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plays the system's part for the SDK's services under Robolectric, which runs none: creates the
 * upload service, hands its binder to bindService, and delivers the start requests the app sends
 * (to the upload service and to the network task service) while a test waits.
 */
public final class ServiceHost {

    public final VelsavioService service;
    private final Application app;

    public ServiceHost(Application app) {
        this.app = app;
        service = Robolectric.buildService(VelsavioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VelsavioService.class),
                service.onBind(new Intent(app, VelsavioService.class)));
    }

    /**
     * Installs Play services (and the Play Store, which it checks), signed as Google signs them,
     * so that the SDK finds the network manager.
     */
    public static void installPlayServices(Application app) {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        services.versionCode = 20000000;
        services.applicationInfo = new ApplicationInfo();
        services.applicationInfo.packageName = services.packageName;
        services.applicationInfo.enabled = true;
        try {
            // The first of the certificates the library itself accepts.
            Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            certificates.setAccessible(true);
            Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            services.signatures = new Signature[]{new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]))};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.signatures = services.signatures;
        shadowOf(app.getPackageManager()).installPackage(services);
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    /**
     * Delivers every start request sent so far; returns how many of them had the given type.
     */
    public int deliver(String requestType) {
        int count = 0;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            String target = intent.getComponent().getClassName();
            if (target.equals(VelsavioService.class.getName())) {
                service.onStartCommand(intent, 0, 1);
            } else if (target.equals(VelsavioGsmNetworkService.class.getName())) {
                Robolectric.buildService(VelsavioGsmNetworkService.class, intent).create().startCommand(0, 1);
            }
            if (requestType != null && requestType.equals(intent.getStringExtra("velsavioRequestType"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Delivers start requests and runs the main looper until the condition holds; uploads and
     * copies run on background threads.
     */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            deliver(null);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Delivers the start requests sent so far and waits until the background work they started
     * (the SDK's AsyncTasks) has finished.
     */
    public void settle() throws InterruptedException {
        deliver(null);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
    }

    /**
     * Whether the media (of the SDK's provider) is still stored.
     */
    public boolean exists(Uri media) {
        try (InputStream in = app.getContentResolver().openInputStream(media)) {
            return in != null;
        } catch (IOException gone) {
            return false;
        }
    }

    /**
     * Sets the active network (a ConnectivityManager.TYPE_..., or -1 for none) and announces the
     * change.
     */
    public void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}

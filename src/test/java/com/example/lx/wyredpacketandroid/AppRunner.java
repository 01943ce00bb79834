/*
 * Drives the whole app under Robolectric for a fixed time. run starts the backend and the launcher
 * activity, then idles the main looper in 100 ms steps, starting through start each activity the
 * app asks for and capturing each new dialog. Before an activity resumes, start gives each of its
 * maps a fixed location source through locate. show prints the visible texts that collect gathers
 * and writes a numbered PNG, with shots as the counter shared across the run.
 */
package com.example.lx.wyredpacketandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Starts the app as Android would: the stand-in backend on this machine, the launcher activity,
 * then the main looper running on its own for run.seconds (default 20). Every screen and dialog
 * that comes up is printed with the texts it shows and saved as target/screens/NN-Name.png.
 * Not a test (its name matches no test pattern): README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner
{
    /**
     * Counts saved screenshots over the whole run, so file names come out in order: 01, 02 and so
     * on.
     */
    private int shots;

    @Test
    public void run() throws Exception
    {
        // Started before the launch, so the app's first request finds the server listening.
        System.out.println("== backend: " + BackendServer.start().url());
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the splash asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = start(launch);
        Dialog dialog = null;
        // run.seconds is a system property in seconds; for example, -Drun.seconds=5 ends the loop
        // after 5000 ms of wall time.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end)
        {
            // idleFor moves the looper's clock on 100 ms and runs the tasks that fall due; the
            // short real sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Robolectric records started intents instead of launching them, so this loop starts
            // each one by hand; an intent with no component is skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null)
            {
                current = start(next);
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Each dialog is printed once: comparing with the last one seen stops repeats on every
            // tick, and a dialog that is no longer showing is ignored.
            if (latest != null && latest != dialog && latest.isShowing())
            {
                dialog = latest;
                show("dialog on " + current.getClass().getSimpleName(), latest.getWindow().getDecorView());
            }
        }
    }

    private Activity start(Intent intent) throws Exception
    {
        // The component's class name is loaded directly, so only activity classes on this
        // classpath can be started.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        // Done after create, when the layout and its MapViews exist, so the location sources are
        // in place before the activity starts and resumes.
        locate(activity.getWindow().getDecorView());
        controller.start().postCreate(null).resume().visible();
        // Runs what the lifecycle posted, so the first capture shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        show(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * The device's location is the host's part: each map gets a fix at run.location (lat,lng; by
     * default 天安门, one of the stand-in's places) instead of the SDK's own locating, which fails here.
     */
    private static void locate(View view)
    {
        // Walks the whole view tree depth-first; only MapView nodes are changed.
        if (view instanceof MapView)
        {
            AMap map = ((MapView) view).getMap();
            map.setLocationSource(new LocationSource()
            {
                @Override
                public void activate(OnLocationChangedListener listener)
                {
                    // Read again at each activation, so changing the property moves the fix; a
                    // value without a comma throws here.
                    String[] at = System.getProperty("run.location", "39.908692,116.397477").split(",");
                    Location fix = new Location("gps");
                    fix.setLatitude(Double.parseDouble(at[0].trim()));
                    fix.setLongitude(Double.parseDouble(at[1].trim()));
                    // Accuracy is in meters, so this fix claims 30 m.
                    fix.setAccuracy(30);
                    // after the map has turned its location layer on, as a device's first fix comes
                    new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
                }

                @Override
                public void deactivate()
                {
                }
            });
            if (map.isMyLocationEnabled())
            {
                map.setMyLocationEnabled(true); // a layer already on starts from this source
            }
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                locate(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void show(String name, View root) throws Exception
    {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen: " + name + " " + texts);
        // A view that has not been laid out has no size and cannot back a bitmap, so only its
        // texts are printed.
        if (root.getWidth() <= 0 || root.getHeight() <= 0)
        {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third capture, named "dialog on MainActivity", becomes
        // target/screens/03-dialog_on_MainActivity.png.
        File out = new File(String.format("target/screens/%02d-%s.png", ++shots, name.replace(' ', '_')));
        // Creates target/screens, relative to the working directory, the first time it is needed.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static void collect(View view, List<String> texts)
    {
        // A view marked INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

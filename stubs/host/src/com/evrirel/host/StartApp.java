/*
 * Stand-in for the device that hosts the app: starts the backend stand-in with its sample data,
 * launches the app's launcher activity under Robolectric through its launcher intent, and prints
 * what the screen shows. Run: mvn -q test -Dtest=StartApp
 */
package com.evrirel.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrirel.backend.ServiceBackend;
import com.evrirel.service.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ServiceBackend backend = ServiceBackend.start(18080, Paths.get("stubs/backend/data"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActionBarActivity screen = (ActionBarActivity) Robolectric.buildActivity(launcher, launch).setup().get();

            System.out.println("App: " + context.getString(R.string.app_name) + " (" + launcher.getSimpleName() + ")");
            System.out.println("Title: '" + screen.getSupportActionBar().getTitle() + "'");
            ListAdapter drawer = ((ListView) screen.findViewById(R.id.navigation_drawer)).getAdapter();
            for (int i = 0; i < drawer.getCount(); i++) {
                System.out.println("Drawer " + i + ": " + drawer.getItem(i) + (drawer.isEnabled(i) ? "" : " (heading)"));
            }
            System.out.println("Home button: " + ((Button) screen.findViewById(R.id.searchCloseBtn)).getText());
        } finally {
            backend.stop();
        }
    }
}

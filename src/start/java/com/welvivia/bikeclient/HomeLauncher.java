/*
 * Starts the home screen once in a Robolectric run against a local BikeServer fed from CSV files,
 * so its first state can be seen without a device. The server runs on the port of the app's own
 * server URL, and permission and GPS fix are set before the activity is built. The main looper
 * then runs until sites appear, and the screen is printed and drawn; the server is stopped
 * whatever happens.
 */
package com.welvivia.bikeclient;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.welvivia.bikeclient.activity.HomeActivity;

import bikeserver.BikeServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (no test: the default test run leaves it out): runs HomeActivity under Robolectric as the app's
 * previous screen starts it, with the bike server stand-in on stubs/bikeserver, prints what the screen shows and
 * saves its picture to target/home.png. -D properties: bikeid (0: no rental), borrowTime (now, in seconds),
 * isArrears (0), isAuthen (0), isCodeToast (false), lat and lng of the GPS fix (Beijing's centre).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Using the port of the resource URL means the activity's HttpEngine requests reach this
        // server.
        BikeServer server = new BikeServer(Uri.parse(app.getString(R.string.server_url)).getPort(),
                Paths.get("stubs/bikeserver/sites.csv"), Paths.get("stubs/bikeserver/bikes.csv"));
        try {
            // Permission and fix are set before buildActivity, so the activity finds both when
            // setup drives it to the resumed state.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Double.parseDouble throws on an unreadable lat or lng, which ends the run before the
            // activity starts.
            fix.setLatitude(Double.parseDouble(System.getProperty("lat", "39.9042")));
            fix.setLongitude(Double.parseDouble(System.getProperty("lng", "116.4074")));
            fix.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

            // Each extra keeps the type the tests also pass: bikeid a String, borrowTime and
            // isArrears longs, isAuthen an int. Long.getLong and Integer.getInteger fall back to
            // the default when a property is absent or unreadable, and Boolean.getBoolean is true
            // only for the text true.
            Intent intent = new Intent(app, HomeActivity.class)
                    .putExtra("bikeid", System.getProperty("bikeid", "0"))
                    .putExtra("borrowTime", Long.getLong("borrowTime", System.currentTimeMillis() / 1000))
                    .putExtra("isArrears", Long.getLong("isArrears", 0))
                    .putExtra("isAuthen", Integer.getInteger("isAuthen", 0))
                    .putExtra("isCodeToast", Boolean.getBoolean("isCodeToast"));
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
            // The sites come from the bike server on a background thread: run the main looper until they are in.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                    && map.getMapScreenMarkers().size() < 2; Thread.sleep(50)) {
                // The loop ends at two markers, the centre marker and one site, or after 5
                // seconds. A timeout is not an error: the print below shows whatever arrived.
                shadowOf(Looper.getMainLooper()).idle();
            }

            System.out.println("area button: " + text(activity, R.id.button_area) + "\nlock button: "
                    + text(activity, R.id.btn_bike_ctr) + "\ntip bar: " + (shown(activity, R.id.linearLayout_tip)
                    ? text(activity, R.id.text_bikeid) + ", " + text(activity, R.id.text_timer) : "hidden")
                    + "\ninfo panel: " + (shown(activity, R.id.lineryout_infowin) ? "shown" : "hidden")
                    + "\nmarkers on the map (the centre marker and the sites): " + map.getMapScreenMarkers().size());

            // Drawn from the decor view under native graphics, so the picture holds the real
            // pixels of the whole window; the target directory must already exist for
            // FileOutputStream.
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/home.png");
        } finally {
            // Runs even when a step above throws, so the port is freed for the next run.
            server.stop();
        }
    }

    /**
     * Buttons work here too, since Button is a TextView.
     */
    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(HomeActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

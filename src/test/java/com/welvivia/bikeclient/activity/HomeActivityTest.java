/*
 * Drives HomeActivity through Robolectric against a BikeServer that reads two temporary CSV files.
 * Each test gets fresh files and may rewrite them while it runs. Helpers grant the location
 * permission, feed a GPS fix, start the activity and run the main looper. They also poll until
 * answers from the server's background thread have reached the screen or the map. Tests check the
 * screen through views, map markers, toasts, dialogs and the activity's result code, and check its
 * own state through reflection.
 */
package com.welvivia.bikeclient.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.welvivia.bikeclient.R;
import com.welvivia.bikeclient.dialog.ReturnBikeDialog;

import bikeserver.BikeServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HomeActivity under Robolectric, with the stand-ins of stubs/ and the bike server stand-in on files of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /**
     * Fix and camera targets; SHANGHAI lies next to the far site of the CSV data.
     */
    private static final LatLng BEIJING = new LatLng(39.9042, 116.4074), SHANGHAI = new LatLng(31.2304, 121.4737);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File sites, bikes;
    private BikeServer server;

    @Before
    public void startServer() throws Exception {
        sites = folder.newFile();
        bikes = folder.newFile();
        // The fourth column is the number the site panel and marker snippet show (8 for A); site
        // 4, in Shanghai, is out of reach of a Beijing fix.
        write(sites, "1,A,cir,8,39.9075,116.4040\n2,B,cir2,3,39.9140,116.4110\n3,C,cir3,0,39.9080,116.4180\n"
                + "4,far,cir,10,31.2300,121.4740\n");
        // Going by the tests below: 2001 returns, 2002 differs only in its third column and is
        // refused, 2003 has no position and is polled, and 2004 lies outside the area. An id not
        // in the file, such as 9999, gets the status error.
        write(bikes, "2001,true,true,39.9076,116.4041\n2002,true,false,39.9076,116.4041\n2003,true,true,,\n"
                + "2004,true,true,40.3000,116.0000\n");
        // Listens on the port of the app's server URL so the activity's requests come here; a new
        // server per test starts from the files just written.
        server = new BikeServer(Uri.parse(app.getString(R.string.server_url)).getPort(), sites.toPath(), bikes.toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static Intent intent(String bikeid) {
        // A ride started 5000 seconds ago: 5000 s is 1 hour and 1400 s, and 1400 s holds 23 whole
        // minutes, hence 1小时23分钟.
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("bikeid", bikeid)
                .putExtra("borrowTime", System.currentTimeMillis() / 1000 - 5000);
    }

    private static ActivityController<HomeActivity> controller(Intent intent) {
        // setup runs the activity to the resumed state; idle then runs the work it posted to the
        // main looper.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static HomeActivity start(Intent intent) {
        return controller(intent).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the location permission and gives the GPS provider that fix (none for null). */
    private void fix(LatLng latLng) {
        // The permission is granted even for null, so a null fix means permission but no location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (latLng != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        }
    }

    /** Lets the main looper run until the condition holds (the bike server answers on a background thread). */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before each wait, so one already true costs nothing. Otherwise
        // the looper runs every 20 ms until millis have passed, and then the test fails.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static AMap map(HomeActivity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    private static Marker marker(HomeActivity activity, String title) throws InterruptedException {
        Marker[] found = new Marker[1];
        // The assignment inside anyMatch records the match, since a lambda cannot set a local; it
        // always yields true because markers are never null.
        waitFor(() -> map(activity).getMapScreenMarkers().stream().anyMatch(m -> title.equals(m.getTitle()) && (found[0] = m) != null), 5000);
        return found[0];
    }

    private static int colour(Marker marker) {
        Bitmap icon = marker.getIcons().get(0).getBitmap();
        // Real pixel values need the NATIVE graphics mode set on the class.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** Clicks a button of the latest AlertDialog; the click arrives through the main looper. */
    private static void clickAlert(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(HomeActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String dialogMessage() {
        // Reads the message view of the custom return dialog layout, so the latest dialog must be
        // one built from it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private static Object field(Object object, String name) throws Exception {
        // Finds only fields HomeActivity itself declares, private ones included; an inherited
        // field would not be found.
        Field field = HomeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private String city(String key) {
        // Both the city name and its code live in the city_code preferences file, under the keys
        // city and city_code.
        return app.getSharedPreferences("city_code", 0).getString(key, null);
    }

    /** A fix in Beijing, then a tap on the site A and its walking route. */
    private HomeActivity tapSite(String bikeid) throws Exception {
        fix(BEIJING);
        HomeActivity activity = start(intent(bikeid));
        assertTrue(activity.onMarkerClick(marker(activity, "A")));
        // Right after the tap a dialog is showing; the idle that follows lets the panel's
        // background answers reach the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        return activity;
    }

    @Test
    public void areaButtonShowsStoredCityAndCodeToast() {
        // Spaces in the stored city are dropped on the button: " 北京 市 " shows as 北京市.
        app.getSharedPreferences("city_code", 0).edit().putString("city", " 北京 市 ").commit();
        HomeActivity activity = start(intent("0").putExtra("isCodeToast", true));
        assertEquals("北京市", text(activity, R.id.button_area));
        assertEquals(app.getString(R.string.code_format_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rentalTipShowsBikeAndTime() {
        HomeActivity activity = start(intent("2001"));
        assertEquals(app.getString(R.string.returnBike), text(activity, R.id.btn_bike_ctr));
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayout_tip));
        assertEquals("2001", text(activity, R.id.text_bikeid));
        assertEquals("1小时23分钟", text(activity, R.id.text_timer));
    }

    @Test
    public void gpsOffAsksForSettings() {
        // With the GPS provider off and no fix, the activity asks through a dialog that cannot be
        // cancelled.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        fix(null);
        HomeActivity activity = start(intent("0"));
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fixMovesCameraInStoredCityOrOnLocateButton() {
        fix(BEIJING);
        HomeActivity activity = start(intent("0"));
        assertEquals(BEIJING, map(activity).getCameraPosition().target);
        assertEquals(17, map(activity).getCameraPosition().zoom, 0);
        // With no stored city, the first fix moves the camera there at zoom 17 and stores
        // Beijing's code.
        assertEquals("010", city("city_code"));

        LatLng guangzhou = new LatLng(23.13, 113.26);
        // Preferences outlive the first activity, so the second start finds Beijing stored. The
        // Guangzhou fix then leaves the camera elsewhere until the locate button is pressed.
        fix(guangzhou);
        activity = start(intent("0"));
        assertNotEquals(guangzhou, map(activity).getCameraPosition().target);
        assertEquals("北京市", city("city"));
        activity.findViewById(R.id.button_locate).performClick();
        idle();
        assertEquals(guangzhou, map(activity).getCameraPosition().target);
        assertEquals("广州市", text(activity, R.id.button_area));
        assertEquals("020", city("city_code"));
    }

    @Test
    public void noPermissionOpensAppSettings() {
        // No permission was granted in this test, so the first dialog asks for it.
        HomeActivity activity = start(intent("0"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, which is what the app details settings screen
        // needs.
        assertEquals("package:com.welvivia.bikeclient", settings.getData().toString());
    }

    @Test
    public void chosenCityIsGeocodedBeforeTheFix() throws Exception {
        app.getSharedPreferences("city_code", 0).edit().putString("city", "上海市").putString("city_code", "021").commit();
        fix(null);
        HomeActivity activity = start(intent("0"));
        // With a chosen city and no fix, the camera goes to the city's geocoded centre at zoom 10
        // and the activity stays open.
        assertEquals(SHANGHAI, map(activity).getCameraPosition().target);
        assertEquals(10, map(activity).getCameraPosition().zoom, 0);
        assertFalse(activity.isFinishing());

        LatLng square = new LatLng(31.2301, 121.4741);
        fix(square);
        activity.findViewById(R.id.button_locate).performClick();
        // Waiting for the far site's marker lets the answers for the new fix arrive before the
        // camera is checked.
        marker(activity, "far");
        assertEquals(square, map(activity).getCameraPosition().target);
    }

    @Test
    public void nearbySitesAreAddedOnceAndUpdated() throws Exception {
        fix(BEIJING);
        HomeActivity activity = start(intent("0"));
        AMap map = map(activity);
        Marker centre = map.getMapScreenMarkers().stream().filter(m -> m.getTitle() == null).findFirst().get();
        assertEquals(Color.rgb(229, 57, 53), colour(marker(activity, "A")));
        assertEquals(Color.rgb(30, 99, 229), colour(marker(activity, "B")));
        assertEquals(Color.rgb(67, 160, 71), colour(marker(activity, "C")));
        // Three Beijing sites plus the centre marker; the Shanghai site is out of range, and the
        // centre ends last in the list.
        assertEquals(4, map.getMapScreenMarkers().size());
        assertEquals(centre, map.getMapScreenMarkers().get(3));

        // Rewrites the file with A's count at 2 and without B and C; the camera move leads to a
        // new request.
        write(sites, "1,A,cir,2,39.9075,116.4040\n");
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(BEIJING, 17));
        waitFor(() -> "2".equals(map.getMapScreenMarkers().get(0).getSnippet()), 5000);
        // A's existing marker is updated in place, its snippet becoming 2. No marker is added or
        // dropped, so B and C stay.
        assertEquals(4, map.getMapScreenMarkers().size());
    }

    @Test
    public void centreMarkerIsNoSite() {
        HomeActivity activity = start(intent("0"));
        // Without a fix no site is loaded, so the only marker is the centre one, which the
        // activity does not treat as a site.
        Marker centre = map(activity).getMapScreenMarkers().get(0);
        assertEquals(Color.rgb(255, 111, 0), colour(centre));
        assertFalse(activity.onMarkerClick(centre));
        assertEquals(View.GONE, visibility(activity, R.id.lineryout_infowin));
    }

    @Test
    public void tappedSiteShowsPanelAndWalkingRoute() throws Exception {
        HomeActivity activity = tapSite("0");
        assertEquals(View.VISIBLE, visibility(activity, R.id.lineryout_infowin));
        assertEquals("8", text(activity, R.id.text_amout));
        assertEquals("A", text(activity, R.id.text_site));
        // Distance and walking time are split into a number view and a fixed unit view, so the
        // test joins them.
        assertEquals("450米", text(activity, R.id.text_mi) + text(activity, R.id.text_fixed_mi));
        assertEquals("6分钟", text(activity, R.id.text_minute) + text(activity, R.id.text_fixed_min));

        // Moving to Shanghai brings the far site's marker in; tapping it from a Beijing fix gives
        // the far_away toast.
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(SHANGHAI, 17));
        activity.onMarkerClick(marker(activity, "far"));
        idle();
        assertEquals(app.getString(R.string.far_away), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoWindowTapDrawsRoute() throws Exception {
        HomeActivity activity = tapSite("0");
        int markers = map(activity).getMapScreenMarkers().size();
        activity.onInfoWindowClick(marker(activity, "A"));
        // The route adds two markers, and the camera ends halfway between the fix and site A:
        // (39.9042 + 39.9075) / 2 = 39.90585.
        assertEquals(markers + 2, map(activity).getMapScreenMarkers().size());
        assertEquals((39.9042 + 39.9075) / 2, map(activity).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void mapTapHidesPanelAndRoute() throws Exception {
        HomeActivity activity = tapSite("2001");
        // With a ride on, tapping a site hides the rental tip while the panel shows.
        assertEquals(View.GONE, visibility(activity, R.id.linearLayout_tip));
        Marker site = marker(activity, "A");
        int markers = map(activity).getMapScreenMarkers().size();
        activity.onInfoWindowClick(site);
        activity.onMapClick(BEIJING);
        assertFalse(site.isInfoWindowShown());
        assertEquals(View.GONE, visibility(activity, R.id.lineryout_infowin));
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLayout_tip));
        // A map tap undoes it all: info window closed, panel hidden, tip back, route markers gone.
        assertEquals(markers, map(activity).getMapScreenMarkers().size());
    }

    @Test
    public void lockButtonWithoutRental() {
        // Each case is a fresh activity: isAuthen 0 gives 18 and 1 gives 6. Arrears of 30 show a
        // dialog ending in 30, whose confirm button gives 19.
        HomeActivity activity = start(intent("0"));
        activity.findViewById(R.id.btn_bike_ctr).performClick();
        assertEquals(18, shadowOf(activity).getResultCode());
        activity = start(intent("0").putExtra("isAuthen", 1));
        activity.findViewById(R.id.btn_bike_ctr).performClick();
        assertEquals(6, shadowOf(activity).getResultCode());

        activity = start(intent("0").putExtra("isAuthen", 1).putExtra("isArrears", 30L));
        activity.findViewById(R.id.btn_bike_ctr).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(dialogMessage().endsWith("30"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(19, shadowOf(activity).getResultCode());
    }

    private static HomeActivity returnBike(String bikeid) throws Exception {
        HomeActivity activity = start(intent(bikeid));
        activity.findViewById(R.id.btn_bike_ctr).performClick();
        // Returns once the activity finishes or a return dialog appears, whichever comes first.
        waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() instanceof ReturnBikeDialog, 5000);
        return activity;
    }

    @Test
    public void returnAtSiteGivesOrder() throws Exception {
        HomeActivity activity = returnBike("2001");
        assertEquals(17, shadowOf(activity).getResultCode());
        // A successful return at site A's position finishes with code 17 and an order id starting
        // with the bike id.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("orderid").startsWith("2001-"));
    }

    @Test
    public void refusedReturnsShowDialogs() throws Exception {
        returnBike("2002");
        Spanned message = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText();
        // The refusal colours one part of the message red: the lock text and the also-parking text
        // joined by a comma.
        ForegroundColorSpan red = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(app.getString(R.string.lock) + "," + app.getString(R.string.alsoParking),
                message.subSequence(message.getSpanStart(red), message.getSpanEnd(red)).toString());
        returnBike("9999");
        assertEquals(app.getString(R.string.status_not_correct), dialogMessage());
        returnBike("2004");
        assertEquals(app.getString(R.string.not_operating_region), dialogMessage());
    }

    @Test
    public void bikeWithoutPositionIsAskedFiveTimesThenSiteReturn() throws Exception {
        HomeActivity activity = returnBike("2003");
        assertEquals(app.getString(R.string.increase_efficiency), dialogMessage());
        // The bike without a position is asked repeatedly; 25 seconds leave room for all the asks
        // before locationFaild is shown.
        waitFor(() -> dialogMessage().equals(app.getString(R.string.locationFaild)), 25000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(7, shadowOf(activity).getResultCode());
    }

    @Test
    public void serverDownShowsNetworkToast() throws Exception {
        // With the server stopped the request fails; the 10-second wait is longer than
        // HttpEngine's 5-second connect timeout.
        server.stop();
        start(intent("2001")).findViewById(R.id.btn_bike_ctr).performClick();
        String failed = app.getString(R.string.network_connection_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void buttonsHandOver() {
        // Pairs of button id and expected result code, each on a fresh activity so results do not
        // mix.
        int[][] buttons = {{R.id.button_area, 20}, {R.id.button_help, 5}, {R.id.button_menu, 4}};
        for (int[] button : buttons) {
            HomeActivity activity = start(intent("0"));
            activity.findViewById(button[0]).performClick();
            assertEquals(button[1], shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void backKeyAsksBeforeExit() {
        HomeActivity activity = start(intent("0"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The neutral button keeps the activity open; the positive one finishes it.
        clickAlert(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appIndexClientFollowsStartAndStop() throws Exception {
        ActivityController<HomeActivity> controller = controller(intent("0"));
        GoogleApiClient client = (GoogleApiClient) field(controller.get(), "client");
        assertTrue(client.isConnected());
        // The client connects with start and disconnects with stop.
        controller.pause().stop();
        assertFalse(client.isConnected());
    }

    @Test
    public void destroyStopsTimerAndClosesLoading() throws Exception {
        // With the server down the return request cannot get an answer; the loading dialog is
        // checked right after the click, before the main looper runs.
        server.stop();
        ActivityController<HomeActivity> controller = controller(intent("2001"));
        assertNotNull(field(controller.get(), "timerUpdate"));
        controller.get().findViewById(R.id.btn_bike_ctr).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
        // Destroy clears the timer field and dismisses the loading dialog.
        assertNull(field(controller.get(), "timerUpdate"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void destroyCancelsPendingReturnPoll() throws Exception {
        ActivityController<HomeActivity> controller = controller(intent("2003"));
        controller.get().findViewById(R.id.btn_bike_ctr).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReturnBikeDialog, 5000);
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        // Five seconds of waiting plus an idle give a cancelled poll the chance to show itself;
        // the dialog count must not grow.
        Thread.sleep(5000);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void friendlyUnits() {
        HomeActivity activity = start(intent("0"));
        // getFriendlyLength returns the number and leaves the unit in text_fixed_mi, so both are
        // joined: 1500 gives 1.5 and 公里, while 1000 still gives 1000 and 米.
        String[] lengths = {"12345", "12公里", "10000", "10.0公里", "1500", "1.5公里", "1000", "1000米", "789", "750米",
                "57", "50米", "5", "10米"};
        for (int i = 0; i < lengths.length; i += 2) {
            assertEquals(lengths[i + 1], activity.getFriendlyLength(Integer.parseInt(lengths[i])) + text(activity, R.id.text_fixed_mi));
        }
        // getFriendlyTime works the same way with text_fixed_min: 125 seconds gives 2 and 分钟, 45
        // gives 45 and 秒.
        assertEquals("2分钟", activity.getFriendlyTime(125) + text(activity, R.id.text_fixed_min));
        assertEquals("45秒", activity.getFriendlyTime(45) + text(activity, R.id.text_fixed_min));
    }
}

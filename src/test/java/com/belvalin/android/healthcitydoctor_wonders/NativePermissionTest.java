/*
 * Tests the page's nativePermission bridge handler for location, QR scan, camera, photo library,
 * version and a permanently refused permission. Each test opens the main screen and marks the top
 * page as loaded so messages can reach it. It then sends a request naming a type, with onNative as
 * the callback. The reply is read from the last script the web view evaluated, through
 * Pages.lastTo, and its data field is parsed as JSON. Platform permission prompts are answered by
 * hand through grantLastRequest. Activities started for a result are resolved with receiveResult,
 * so each test walks the request, the prompt and the result in that order.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativePermissionTest {
    /**
     * The Robolectric application, used for shadow permission grants, system services and package
     * details.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Messages go out to a page only after finishLoading. Answers can therefore be read only from
     * pages fetched through this method.
     */
    private BaseWebviewFragment page(MainActivity activity) {
        BaseWebviewFragment page = Pages.top(activity);
        Pages.finishLoading(page);
        return page;
    }

    /**
     * type is spliced into the JSON text unescaped, so it must contain no quote or backslash.
     */
    private static void ask(BaseWebviewFragment page, String type) {
        Pages.call(page, "nativePermission", "{\"type\":\"" + type + "\",\"callBackMethod\":\"onNative\"}", null);
    }

    /**
     * The message's data field is itself a JSON string and is parsed a second time. If no onNative
     * message has arrived, lastTo returns null and this call throws.
     */
    private static JSONObject answer(BaseWebviewFragment page) throws Exception {
        return new JSONObject(Pages.lastTo(page, "onNative").getString("data"));
    }

    /** The user answers the platform's permission request. */
    private void grantLastRequest(MainActivity activity, boolean grant) {
        // The last permission request the activity made; the test must have caused one before
        // calling this.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // There is one result per requested permission, and all of them are granted or all are
        // denied.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The shadow application's permission state changes only on a grant, so later permission
        // checks in the app agree with the result. A denial leaves the earlier state as it was.
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The result is passed back with the request's own code so the activity can match it to
        // the pending request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Pages.idle();
    }

    /**
     * Builds a GPS-provider fix with the given coordinates, stamped with the current wall-clock
     * time.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationReachesThePageOnceTheFixComes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = page(activity);
        ask(page, "location");
        // A request alone sends nothing to the page; the answer waits for a fix.
        assertNull(Pages.lastTo(page, "onNative"));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(30.25, 120.5));
        // Idling for 500 ms of looper time lets any delayed work posted after the fix run before
        // the answer is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Coordinates come back as strings: the fix at 30.25 is answered as "30.25".
        assertEquals("30.25", answer(page).getString("latitude"));
        assertEquals("120.5", answer(page).getString("longitude"));

        // a pushed page closed while its fix is on the way: nothing more goes to it
        Pages.call(page, "forward", "{\"type\":\"H5\",\"toPage\":\"/map.html\"}", null);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Removes the stored GPS fix, so the earlier location is not there to answer the next
        // request.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // page(activity) now returns the pushed map page, so the request is sent from that page.
        ask(page(activity), "location");
        shadowOf(locationManager).simulateLocation(fix(30.5, 120.75));
        Pages.idle();
        // The pushed page is closed before the delayed work runs. Afterwards the original page
        // must still be on top.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(page, Pages.top(activity));
    }

    @Test
    public void withoutPermissionLocationAsksAndGrantingStartsIt() throws Exception {
        // The fix is simulated before the activity starts, so a location is already available once
        // permission is granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(31.5, 121.25));
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = page(activity);
        ask(page, "location");
        // Without the grant, the request raises a platform prompt whose first permission is fine
        // location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantLastRequest(activity, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("31.5", answer(page).getString("latitude"));
    }

    @Test
    public void qrScanOpensTheScannerWhoseDecodedFrameTheyPageShows() throws Exception {
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = page(activity);
        ask(page, "qrCodeScan");
        grantLastRequest(activity, true);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The camera is opened only to learn the preview size the shadow camera reports. It is
        // released before the scanner uses it.
        Camera probe = Camera.open();
        Camera.Size size = probe.getParameters().getPreviewSize();
        probe.release();
        BitMatrix qr = new QRCodeWriter().encode("patient:1001", BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is width*height luma bytes followed by half as many chroma bytes. For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark QR modules become luma 0 and light ones luma 255.
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // Chroma 128 is neutral, so the frame is a plain grayscale image of the code.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        CaptureActivity capture = Pages.start(CaptureActivity.class, scan);
        // The frame is decoded inside onPreviewFrame itself, since the activity is checked as
        // finishing right after. The camera argument is unused here and passed as null.
        capture.onPreviewFrame(nv21, null);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("patient:1001", result.getStringExtra("qr_scan_result"));

        // Handing the scan result back to the main activity shows the decoded text as a toast. No
        // onNative message is sent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("patient:1001", ShadowToast.getTextOfLatestToast());
        assertNull("a scan is no avatar", Pages.lastTo(page, "onNative"));
    }

    @Test
    public void cameraPictureAndPickedImageReachThePageAsBase64() throws Exception {
        // All three permissions are granted up front, so the camera request starts the capture
        // intent with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = page(activity);
        ask(page, "camera");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture target is a content URI from the app's file provider, whose authority is the
        // package name plus ".fileprovider".
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        // Writes a JPEG to page.photoFile, where the camera app would save its picture, before the
        // result is delivered.
        writeImage(page.photoFile);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        String avatar = answer(page).getString("avatar");
        // The avatar is a data URI with a PNG prefix even though a JPEG was written. The check on
        // the end shows the encoded body is not the text null.
        assertTrue(avatar.startsWith("data:image/png;base64,"));
        assertFalse(avatar.endsWith("null"));

        ask(page, "photoLibrary");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writeImage(picked);
        // The picked image comes back as a file URI in the result's data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        avatar = answer(page).getString("avatar");
        assertTrue(avatar.startsWith("data:image/png;base64,"));
        assertFalse(avatar.endsWith("null"));
    }

    /**
     * Makes a 60x40 single-color bitmap and saves it as a JPEG at quality 90, creating the parent
     * folders first.
     */
    private static void writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void versionIsTheAppsVersionName() throws Exception {
        BaseWebviewFragment page = page(Pages.main());
        ask(page, "version");
        // The answer carries the build's version name.
        assertEquals("1.0.0", answer(page).getString("version"));
    }

    @Test
    public void aPermanentRefusalOffersSettingsAndComingBackSaysSo() {
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = page(activity);
        // the platform no longer explains the camera permission: it was refused for good
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // The request is denied while the platform reports no rationale for the camera. That case
        // raises a dialog offering the settings screen instead of asking again.
        ask(page, "qrCodeScan");
        grantLastRequest(activity, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The positive button opens the app-details settings screen for this package, as a data
        // URI of the form package:<name>.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pages.idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        // Returning from settings, here with RESULT_CANCELED and no data, shows the
        // returned_from_app_settings_to_activity string as a toast.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.returned_from_app_settings_to_activity), ShadowToast.getTextOfLatestToast());
    }
}

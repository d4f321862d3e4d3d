/*
 * Drives ChooseActivity under Robolectric through its buttons and through the results of the
 * activities it starts, checking what it launches, the crop panel it shows, and the files and
 * MediaStore rows it leaves. Each test builds a fresh activity with start. It then feeds in a
 * picture, either as a camera output file or as a gallery pick, and reads the crop back from
 * garden_Temp/temp_100.png after done. Every expected size follows from a 320 by 420 area:
 * pictures are expected to be scaled to fit it with their ratio kept.
 */
package com.lanvirel.gardenphotoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs on Robolectric's default device, 320 wide and 470 high at density 1, which every expected
 * size below depends on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

    /** Plays the media scanner: completes each scan through the listener that the app passed. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        /**
         * Static and shared by every test that installs this shadow, so a test must clear it
         * before asserting on it.
         */
        static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                scanned.add(path);
                // Calls back synchronously with a null uri, so the listener runs inside the click
                // that asked for the scan.
                callback.onScanCompleted(path, null);
            }
        }
    }

    /**
     * With permitted false nothing is granted, so taps that need storage are expected to ask for
     * permission instead of starting anything.
     */
    private static ChooseActivity start(boolean permitted) {
        if (permitted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup takes the activity through create, start and resume, so its views exist and can be
        // clicked.
        return Robolectric.buildActivity(ChooseActivity.class).setup().get();
    }

    /**
     * Writes a solid green JPEG of the given size into the cache dir, giving the activity a real
     * picture of known dimensions.
     */
    private static File image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps gallery and answers the pick with the file, as the gallery app would. */
    private static void pick(ChooseActivity activity, File file) {
        activity.findViewById(R.id.gallery).performClick();
        // The checks pin the action, the type and request code 20, which the activity must answer
        // to.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(20, pick.requestCode);
        // A null file answers with an intent that has no data uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                file == null ? new Intent() : new Intent().setData(Uri.fromFile(file)));
    }

    private static File temp(String name) {
        return new File(Environment.getExternalStorageDirectory(), "garden_Temp/" + name);
    }

    /**
     * Taps done and decodes the crop expected at temp_100.png; if the file is missing,
     * FileInputStream throws and the test fails.
     */
    private static Bitmap done(ChooseActivity activity) throws Exception {
        activity.findViewById(R.id.done).performClick();
        try (FileInputStream in = new FileInputStream(temp("temp_100.png"))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Checks both the layout size and the held bitmap, so a picture scaled in only one of them
     * fails.
     */
    private static void assertShown(ChooseActivity activity, int width, int height) {
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        assertEquals(width, activity.cropView.getLayoutParams().width);
        assertEquals(height, activity.cropView.getLayoutParams().height);
        Bitmap shown = ((BitmapDrawable) activity.cropView.getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
    }

    /**
     * Assumes a plain ColorDrawable background; any other drawable makes the cast throw.
     */
    private static int background(ChooseActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * The launcher entry must resolve to ChooseActivity, and even without permissions all six
     * buttons show while the crop panel starts invisible.
     */
    @Test
    public void launcherOpensChooseWithButtonsAndHiddenCropPanel() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ChooseActivity.class.getName(), launch.getComponent().getClassName());

        ChooseActivity activity = start(false);
        for (int id : new int[]{R.id.camera, R.id.gallery, R.id.blendo, R.id.fire_text, R.id.movie_effect, R.id.tatto})
            assertTrue(activity.findViewById(id).isShown());
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void cameraCapturesIntoFileAndShowsItScaledToScreenLessToolbar() throws Exception {
        ChooseActivity activity = start(true);
        // A leftover file in garden_Temp, which the camera tap is expected to delete.
        File old = temp("old.png");
        old.getParentFile().mkdirs();
        old.createNewFile();

        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1888, capture.requestCode);
        assertFalse(old.exists());

        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app by moving a 200 by 840 JPEG to the EXTRA_OUTPUT path; height limits
        // the fit, so 840 to 420 halves the width to 100.
        image("photo.jpeg", 200, 840).renameTo(new File(output.getPath()));
        // The result data is null because the picture is expected to be read from the output file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // 470 px high at density 1, less 50dp: 420
        assertShown(activity, 100, 420);

        ChooseActivity empty = start(true);
        empty.findViewById(R.id.camera).performClick();
        // the camera wrote no photo, so nothing decodes: the screen closes
        shadowOf(empty).receiveResult(shadowOf(empty).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void cameraAtApi19ReadsThePhotoFromResultData() throws Exception {
        ChooseActivity activity = start(true);
        // Setting sdkVersion before the tap selects the API 19 path, where the photo comes back as
        // the result's data uri.
        activity.sdkVersion = 19;

        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1888, capture.requestCode);

        File photo = image("photo.jpeg", 640, 480);
        // 640 by 480 is halved to 320 by 240 to fit the 320 width.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertShown(activity, 320, 240);

        ChooseActivity noUri = start(true);
        noUri.sdkVersion = 19;
        noUri.findViewById(R.id.camera).performClick();
        shadowOf(noUri).receiveResult(shadowOf(noUri).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(noUri.isFinishing());
    }

    @Test
    public void galleryShowsPictureRejectsNonImageAndIgnoresResultWithoutUri() throws Exception {
        ChooseActivity activity = start(true);
        // A pick without a uri must leave the panel hidden and raise no toast; Robolectric resets
        // toasts for each test, so null means none was shown.
        pick(activity, null);
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        // 160 by 100 is scaled up to the 320 width, giving 320 by 200.
        pick(activity, image("pick.jpeg", 160, 100));
        assertShown(activity, 320, 200);

        File text = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        // A fresh activity, so the toast and the hidden panel can only come from the text file.
        ChooseActivity other = start(true);
        pick(other, text);
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, other.cropLayout.getVisibility());
    }

    @Test
    public void tapWithoutStoragePermissionAsksForItAndStartsNothing() {
        ChooseActivity activity = start(false);
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The camera tap asks for write storage alone, under request code 51.
        assertEquals(51, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.findViewById(R.id.gallery).performClick();
        // Drains every started activity; permission requests show up as started intents here, so
        // any other action means the gallery tap launched something.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
    }

    @Test
    public void cropPanelCutsFreeSizeSquareAndRotated() throws Exception {
        ChooseActivity activity = start(true);
        File picture = image("wide.jpeg", 400, 200);
        pick(activity, picture);
        // 400 by 200 shows as 320 by 160, and free size starts highlighted with #03A9F4.
        assertShown(activity, 320, 160);
        assertEquals(Color.parseColor("#03A9F4"), background(activity, R.id.free_size));
        // Free size cuts the whole shown bitmap, so the crop has the shown size, not the 400 by
        // 200 source size.
        Bitmap crop = done(activity);
        assertEquals(320, crop.getWidth());
        assertEquals(160, crop.getHeight());

        pick(activity, picture);
        // Square cuts 160 by 160 out of 320 by 160 and moves the highlight; the unselected button
        // turns transparent #00ffffff.
        activity.findViewById(R.id.square).performClick();
        assertEquals(Color.parseColor("#03A9F4"), background(activity, R.id.square));
        assertEquals(Color.parseColor("#00ffffff"), background(activity, R.id.free_size));
        crop = done(activity);
        assertEquals(160, crop.getWidth());
        assertEquals(160, crop.getHeight());

        // Each pick reloads the picture, so the rotation below starts from the unturned 320 by 160
        // image.
        pick(activity, picture);
        activity.findViewById(R.id.square).performClick();
        activity.findViewById(R.id.free_size).performClick();
        assertEquals(Color.parseColor("#03A9F4"), background(activity, R.id.free_size));
        assertEquals(Color.parseColor("#00ffffff"), background(activity, R.id.square));
        // A quarter turn of the shown 320 by 160 image under free size gives a 160 by 320 crop.
        activity.findViewById(R.id.rotate).performClick();
        crop = done(activity);
        assertEquals(160, crop.getWidth());
        assertEquals(320, crop.getHeight());
    }

    @Test
    public void doneWritesCropRegistersItAndEditActivityShowsIt() throws Exception {
        ChooseActivity activity = start(true);
        pick(activity, image("pick.jpeg", 160, 100));
        Bitmap crop = done(activity);
        assertEquals(320, crop.getWidth());
        assertEquals(200, crop.getHeight());
        // Done is expected to hide the crop panel again.
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());

        File file = temp("temp_100.png");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The first insert must register the crop in external images with its absolute path in
        // DATA, the column the cleanup listener later deletes by.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));

        // The crop's file uri reaches EditActivity as a string extra under crop_image_Uri.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(file).toString(), edit.getStringExtra("crop_image_Uri"));
        // Builds EditActivity from that same intent to check that the editor decodes the 320 by
        // 200 crop it is handed.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        Bitmap shown = ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    /**
     * Even without permissions, each promo button must open a VIEW intent whose id query parameter
     * names the matching app.
     */
    @Test
    public void promoButtonsOpenTheirStorePages() {
        ChooseActivity activity = start(false);
        int[] ids = {R.id.blendo, R.id.fire_text, R.id.movie_effect, R.id.tatto};
        String[] apps = {"blendmephotoeditor", "firetext", "movieeffect", "tattooeditor"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("com.example." + apps[i], view.getData().getQueryParameter("id"));
        }
    }

    /**
     * Grants permissions directly instead of going through start, because recreate needs the
     * controller and start returns only the activity.
     */
    @Test
    public void pictureUriSurvivesRecreation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<ChooseActivity> controller = Robolectric.buildActivity(ChooseActivity.class).setup();
        controller.get().findViewById(R.id.camera).performClick();
        // The camera tap sets pictureUri; after recreate, the new instance must hold an equal uri.
        Uri picture = controller.get().pictureUri;
        controller.recreate();
        assertEquals(picture, controller.get().pictureUri);
    }

    /**
     * With the scanner shadowed, the scan requested by the next gallery tap completes at once, so
     * cleanup is done before the assertions run.
     */
    @Test
    @Config(shadows = CompletingScanner.class)
    public void nextTapRescansLastCropAndCleansItUp() throws Exception {
        ChooseActivity activity = start(true);
        pick(activity, image("pick.jpeg", 160, 100));
        done(activity);
        File file = temp("temp_100.png");
        assertTrue(file.exists());

        // Drops scans recorded by earlier steps or tests in the static list.
        CompletingScanner.scanned.clear();
        activity.findViewById(R.id.gallery).performClick();
        // The gallery tap must scan exactly the last crop's path.
        assertEquals(List.of(file.getPath()), CompletingScanner.scanned);
        ShadowContentResolver.DeleteStatement delete =
                shadowOf(activity.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, delete.getUri());
        assertEquals(MediaStore.Images.ImageColumns.DATA + "=?", delete.getWhere());
        assertArrayEquals(new String[]{file.getAbsolutePath()}, delete.getSelectionArgs());
        // The listener removed the MediaStore row matched on DATA, then the file itself.
        assertFalse(file.exists());
    }
}

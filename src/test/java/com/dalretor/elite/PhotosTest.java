/*
 * Robolectric tests of the photo features. The first test walks from T1001 through the Exterior
 * area to the Signage item, starts the camera and checks the name of the file the camera is to
 * write. The other two use photo(...) to place files in the photo folder. They then check the
 * counts and enabled state of the Images screen, and the review screen's list, preview and delete.
 * MediaScanner receives the provider call made while taking a picture and keeps the file path it
 * carries, so the test can write the image where the app expects it.
 */
package com.dalretor.elite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretor.elite.Images.ImagesActivity;
import com.dalretor.elite.Images.ReviewImagesActivity;
import com.dalretor.elite.Images.ShowImageActivity;
import com.dalretor.elite.Inspections.InspectAreasActivity;
import com.dalretor.elite.Inspections.InspectItemsActivity;
import com.dalretor.elite.Inspections.RateItemActivity;
import com.dalretor.elite.WorkTasks.ListWorkTasksActivity;
import com.dalretor.elite.WorkTasks.WorkTasksActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

public class PhotosTest extends AppTestBase {

    @Test
    public void takePictureStartsTheCameraOnAFileNamedForTheItemAndCountsIt() throws Exception {
        WorkTasksActivity tasks = synced("alice");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the package manager resolves
        // the capture intent the Take Picture button sends.
        shadowOf(tasks.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tasks.findViewById(R.id.buttonShowWorkTasks).performClick();
        ListWorkTasksActivity list = next(tasks, ListWorkTasksActivity.class).get();
        for (ViewGroup row : rows(list, R.id.WorkTaskListView))
            if (((TextView) row.getChildAt(0)).getText().toString().equals("T1001"))
                row.getChildAt(0).performClick();
        InspectAreasActivity areas = next(list, InspectAreasActivity.class).get();
        row(areas, R.id.AreasListView, "Exterior").getChildAt(0).performClick();
        InspectItemsActivity items = next(areas, InspectItemsActivity.class).get();
        row(items, R.id.ItemsListView, "Signage").getChildAt(0).performClick();
        ActivityController<RateItemActivity> rate = next(items, RateItemActivity.class);
        TextView found = rate.get().findViewById(R.id.tvImagesFound);
        // The counter starts at zero because there are no photos for this item yet.
        assertEquals("Images to Upload : 0", found.getText().toString());

        // Registers MediaScanner under the media authority, so the media provider call made during
        // Take Picture lands in it and sets MediaScanner.scanned.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(rate.get(), "Take Picture");
        // The camera is started for a result, with EXTRA_OUTPUT naming where the picture is to be
        // written.
        ShadowActivity.IntentForResult capture = shadowOf(rate.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File photo = MediaScanner.scanned;
        assertEquals(new File(MainActivity._photoDirectory), photo.getParentFile());
        // The name begins with the task, the store and two numbers. photo(..., 1, 1) gives the
        // same numbers, and the review screen shows that photo as area Exterior, item Signage.
        assertTrue(photo.getName().startsWith("T1001_112_1_1_"));
        // Writes an 8x8 JPEG to the chosen file in place of the camera's output.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Pausing and resuming makes the screen count the photos again, so the counter goes from 0
        // to 1.
        rate.pause().resume();

        assertEquals("Images to Upload : 1", found.getText().toString());
    }

    @Test
    public void theImagesScreenCountsThePhotosAndIsDisabledInRedWithNone() throws Exception {
        ActivityController<ImagesActivity> images = openImages();
        // With no photos, both buttons are disabled and their text is red.
        for (int id : new int[]{R.id.btnReviewImages, R.id.btnuploadImages}) {
            Button button = images.get().findViewById(id);
            assertFalse(button.isEnabled());
            assertEquals(Color.RED, button.getCurrentTextColor());
        }

        photo("T1001", "112", 1, 1);
        // The 0, 0 pair is listed in review as area Notes, item Notes.
        photo("T1001", "112", 0, 0);
        images.pause().resume();

        Button review = images.get().findViewById(R.id.btnReviewImages);
        // The button text carries the number of photo files found, here 2.
        assertEquals("Review 2 Image(s)", review.getText().toString());
        assertEquals("Upload 2 Image(s)", ((Button) images.get().findViewById(R.id.btnuploadImages)).getText().toString());
        assertTrue(review.isEnabled());
    }

    @Test
    public void reviewListsPreviewsAndDeletesPhotosAfterAsking() throws Exception {
        ActivityController<ImagesActivity> images = openImages();
        File signage = photo("T1001", "112", 1, 1);
        File note = photo("T1001", "112", 0, 0);
        // createTempFile makes an empty file named T1001_112_1_2_<random>.jpg. Opening the review
        // deletes it, so it is never listed.
        File cancelled = File.createTempFile("T1001_112_1_2_", ".jpg", new File(MainActivity._photoDirectory));
        images.pause().resume();

        click(images.get(), "Review");
        ReviewImagesActivity review = next(images.get(), ReviewImagesActivity.class).get();
        assertFalse(cancelled.exists());
        // Column 1 holds each photo's info text. The Notes photo is row 0 and Signage is row 1.
        List<String> info = column(review, R.id.ImagesListView, 1);
        assertEquals("Task : T1001  Store : 112\nArea : Notes\nItem : Notes", info.get(0));
        assertEquals("Task : T1001  Store : 112\nArea : Exterior\nItem : Signage", info.get(1));

        // Preview on row 1 puts the Signage file's path in the "photoName" extra. A
        // ShowImageActivity built from that intent loads it into its image view.
        rows(review, R.id.ImagesListView).get(1).findViewById(R.id.btnPreview).performClick();
        Intent preview = shadowOf(review).getNextStartedActivity();
        assertEquals(signage.getPath(), preview.getStringExtra("photoName"));
        ShowImageActivity shown = Robolectric.buildActivity(ShowImageActivity.class, preview).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.ivImage)).getDrawable());

        rows(review, R.id.ImagesListView).get(0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, rows(review, R.id.ImagesListView).size());
        rows(review, R.id.ImagesListView).get(0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(1, rows(review, R.id.ImagesListView).size());
        assertFalse(note.exists());
        assertTrue(signage.exists());
    }

    /**
     * The device's media provider, to which Android hands a camera's file:// output for apps
     * that target SDK 29 or lower.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. call sets it, and the
         * test reads it after clicking Take Picture.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The argument carries the path of the picture file. The returned bundle holds a
            // content URI under EXTRA_STREAM.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The other overrides return null or
            // zero, because only call is reached in these tests.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Signs alice in, then opens Images from a fresh main screen. It returns the controller so
     * tests can pause and resume the screen to make it count again.
     */
    private static ActivityController<ImagesActivity> openImages() {
        signIn("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "Images");
        return next(main, ImagesActivity.class);
    }
}

/*
 * Moves work between the device, the office host and app storage: it pulls the user's task list
 * and the task files, pushes finished inspections, maintenance and photos, and names, counts,
 * lists and deletes photo and download files. Every host exchange goes through request, which
 * appends a path with URL-encoded query values to the host_address resource and turns any non-2xx
 * answer into an IOException. A failed task list aborts the whole update, while a failed file,
 * upload or send skips only that one item. Files are found by scanning directories in sorted
 * order, and the directories and user name come from MainActivity's statics, which must be set
 * before any call.
 */
package com.dalretor.elite.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalretor.elite.MainActivity;
import com.dalretor.elite.Maintenance.MaintenanceActivity;
import com.dalretor.elite.Models.InspectionList;
import com.dalretor.elite.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The office host, the photos and the downloaded files. The host is reached over HTTP at the
 * address in the string resource host_address; a 2xx answer means it accepted what was sent.
 * Photos are named task_store_area_item_time_N.jpg, so each one carries its own key.
 */
@SuppressWarnings("deprecation")
public class Utilities {

    public static final String DATABASE_NAME = "worktasks.db";

    /**
     * Passed to startActivityForResult, so the calling activity's onActivityResult sees this code
     * for a camera capture.
     */
    private static final int CAPTURE_IMAGE_REQUEST = 1;
    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Width and height in pixels of each thumbnail in getImageList.
     */
    private static final int THUMBNAIL_SIZE = 96;

    public static boolean isNetworkConnected() {
        // Reads MainActivity._context, so it fails until MainActivity has set it; no active
        // network gives false.
        ConnectivityManager manager = (ConnectivityManager) MainActivity._context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Replaces the user's tasks with the host's list, then downloads each task's files into
     * _downloadDirectory/TaskID/. When the list can't be had nothing on the device changes.
     */
    public static void updateWorkTasks() {
        String owner = MainActivity._username;
        JSONArray tasks;
        try {
            // The whole body is decoded as UTF-8 and must parse as a JSON array; an object or
            // malformed text throws JSONException.
            tasks = new JSONArray(new String(request("GET", "worktasks?owner=" + encode(owner), null), "UTF-8"));
        } catch (IOException | JSONException e) {
            // Returning before the cleanup keeps the user's current tasks when the host can't be
            // reached or answers badly.
            return;
        }
        // Old tasks go first so the add below leaves only the host's list.
        DBUtilities.cleanUpWorkTasks(owner);
        DBUtilities.addWorkTasks(tasks.toString());
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            String taskID = task.optString("TaskID");
            // A task with no Files key gives null here, and the loop condition then downloads
            // nothing for it.
            JSONArray files = task.optJSONArray("Files");
            for (int f = 0; files != null && f < files.length(); f++) {
                try {
                    String name = files.getString(f);
                    // The whole file is held in memory before it is written.
                    byte[] data = request("GET", "download?taskid=" + encode(taskID) + "&name=" + encode(name), null);
                    File directory = new File(MainActivity._downloadDirectory, taskID);
                    directory.mkdirs();
                    // A file already there with the same name is overwritten.
                    OutputStream out = new FileOutputStream(new File(directory, name));
                    out.write(data);
                    out.close();
                } catch (IOException | JSONException ignored) {
                }
            }
        }
    }

    public static void sendCompletedInspections() {
        List<InspectionList> inspections = new ArrayList<>();
        DBUtilities.getCompletedInspections(inspections, MainActivity._username);
        for (InspectionList inspection : inspections) {
            JSONArray items = new JSONArray();
            for (InspectionList.InspectionItems item : inspection.inspection)
                items.put(toJSON(item));
            // A task with no items is not posted, so it stays on the device.
            if (items.length() > 0)
                send("inspections", inspection.getTaskID(), items.toString());
        }
    }

    public static void sendCompletedMaintenance() {
        List<MaintenanceActivity.CurrentValues> maintenance = new ArrayList<>();
        DBUtilities.getCompletedMaintenance(maintenance, MainActivity._username);
        for (MaintenanceActivity.CurrentValues values : maintenance)
            send("maintenance", values.taskID, toJSON(values).toString());
    }

    /**
     * Sends each photo with its file name and deletes the ones the host accepted.
     */
    public static int uploadImages() {
        // Counts only photos the host accepted and that were then deleted; one accepted but not
        // deleted stays and is not counted.
        int count = 0;
        for (File image : images(MainActivity._photoDirectory)) {
            try {
                // The body is the whole file; if this throws, the photo stays for the next upload.
                request("POST", "images?name=" + encode(image.getName()), read(new FileInputStream(image)));
                if (image.delete())
                    count++;
            } catch (IOException ignored) {
            }
        }
        return count;
    }

    public static File createImageFile(String taskID, String storeNumber, Integer areaID, Integer itemID) throws IOException {
        // The timestamp has second resolution; createTempFile adds a unique number after it, so
        // two photos in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date());
        File directory = new File(MainActivity._photoDirectory);
        directory.mkdirs();
        // Example: task T1001, store 112, area 3, item 42 gives a name starting T1001_112_3_42_,
        // then the timestamp, an underscore, the unique number and .jpg. The file is created
        // empty; a null area or item ID becomes the text null in the name.
        return File.createTempFile(imageKey(taskID, storeNumber, areaID, itemID) + timeStamp + "_", ".jpg", directory);
    }

    /**
     * Counts only non-empty files. The key's trailing underscore keeps item 4 from matching item
     * 42's photos, since T1001_112_3_4_ is not a prefix of T1001_112_3_42_.
     */
    public static Integer getImageCount(String taskID, String storeNumber, Integer areaID, Integer itemID) {
        int count = 0;
        for (File image : images(MainActivity._photoDirectory))
            if (image.getName().startsWith(imageKey(taskID, storeNumber, areaID, itemID)))
                count++;
        return count;
    }

    /**
     * Counts non-empty files directly in the given directory, ignoring subdirectories.
     */
    public static int getImageCount(String directory) {
        return images(directory).size();
    }

    /**
     * The camera writes the photo into a new file named for the item. A cancelled capture leaves
     * the file empty, for cleanImages.
     */
    public static void takeAPicture(String worktaskID, String storeNumber, Integer areaID, Integer itemID, Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app, or when the file can't be created, nothing happens and no file is
        // left behind.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile(worktaskID, storeNumber, areaID, itemID);
            } catch (IOException ignored) {
            }
            if (imageFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                activity.startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);
            }
        }
    }

    /**
     * Fills the three lists in step: the photo's path, a line naming its task, store, area and
     * item, and a thumbnail.
     */
    public static void getImageList(ArrayList<String> paths, ArrayList<String> info, ArrayList<Bitmap> bitmaps) {
        // inSampleSize 8 decodes at an eighth of each side, e.g. 4000x3000 becomes 500x375, before
        // the crop to 96x96.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        for (File image : images(MainActivity._photoDirectory)) {
            // The fields are task, store, area ID, item ID, timestamp and unique number, so a task
            // ID or store holding an underscore would shift them; the area and item IDs must parse
            // as integers.
            String[] key = image.getName().split("_");
            paths.add(image.getPath());
            info.add(String.format("Task : %s  Store : %s\nArea : %s\nItem : %s", key[0], key[1],
                    DBUtilities.getNameByID(Integer.parseInt(key[2]), "areas"),
                    DBUtilities.getNameByID(Integer.parseInt(key[3]), "items")));
            bitmaps.add(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(image.getPath(), options), THUMBNAIL_SIZE, THUMBNAIL_SIZE));
        }
    }

    public static Bitmap getImageBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void removeImage(String path) {
        new File(path).delete();
    }

    /**
     * Deletes the empty files that cancelled captures leave.
     */
    public static void cleanImages() {
        for (File file : sorted(new File(MainActivity._photoDirectory)))
            if (file.isFile() && file.length() == 0)
                file.delete();
    }

    /**
     * Fills the three lists in step from _downloadDirectory/TaskID/: every task's files when task
     * is "", else that task's.
     */
    public static void getDownloaded(ArrayList<String> names, ArrayList<File> files, ArrayList<String> taskIDs, String task) {
        // Clearing first lets callers reuse the same lists without appending twice.
        names.clear();
        files.clear();
        taskIDs.clear();
        for (File file : downloads(MainActivity._downloadDirectory, task)) {
            names.add(file.getName());
            files.add(file);
            // The task ID is the name of the directory the file sits in.
            taskIDs.add(file.getParentFile().getName());
        }
    }

    public static int getDownloadCount(String directory) {
        // An empty task name counts the files of every task directory.
        return downloads(directory, "").size();
    }

    /**
     * Scans two levels: files directly under directory give an empty listing of their own and add
     * nothing. Results are ordered by task directory, then file name.
     */
    private static List<File> downloads(String directory, String task) {
        List<File> downloads = new ArrayList<>();
        for (File taskDirectory : sorted(new File(directory)))
            if (task.isEmpty() || taskDirectory.getName().equals(task))
                downloads.addAll(sorted(taskDirectory));
        return downloads;
    }

    /**
     * Zero-length files, left by cancelled captures, are never listed, counted or uploaded.
     */
    private static List<File> images(String directory) {
        List<File> images = new ArrayList<>();
        for (File file : sorted(new File(directory)))
            if (file.isFile() && file.length() > 0)
                images.add(file);
        return images;
    }

    private static List<File> sorted(File directory) {
        File[] files = directory.listFiles();
        // listFiles gives null for a missing path or a plain file, which becomes an empty list
        // here.
        if (files == null)
            return new ArrayList<>();
        // Files sort by path, so one item's photos come out in timestamp order.
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static String imageKey(String taskID, String storeNumber, Integer areaID, Integer itemID) {
        return taskID + "_" + storeNumber + "_" + areaID + "_" + itemID + "_";
    }

    /**
     * Once the host accepts the task's results, the task and its data leave the device.
     */
    private static void send(String kind, String taskID, String json) {
        // The task and its data are removed only after a 2xx answer; a failure keeps them for the
        // next send.
        try {
            request("POST", kind + "?taskid=" + encode(taskID), json.getBytes("UTF-8"));
            DBUtilities.removeWorkTaskData(taskID);
            DBUtilities.removeWorkTask(taskID);
        } catch (IOException ignored) {
        }
    }

    private static JSONObject toJSON(Object values) {
        JSONObject json = new JSONObject();
        try {
            // getFields sees only public fields, inherited ones included. Putting a null value
            // removes the key, so null fields are left out; an exception stops the loop and the
            // fields put so far are returned.
            for (Field field : values.getClass().getFields())
                json.put(field.getName(), field.get(values));
        } catch (IllegalAccessException | JSONException ignored) {
        }
        return json;
    }

    private static byte[] request(String method, String path, byte[] body) throws IOException {
        // The path is appended as is, so the host_address value must end where a path can follow.
        URL url = new URL(MainActivity._context.getString(R.string.host_address) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // GET calls pass null and send no body.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Integer division groups codes by hundreds: 204/100 is 2 and passes, 302/100 is 3 and
            // throws.
            if (connection.getResponseCode() / 100 != 2)
                throw new IOException(method + " " + path + " : " + connection.getResponseCode());
            return read(connection.getInputStream());
        } finally {
            // Runs on success and on the thrown error alike.
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String encode(String value) throws IOException {
        // Form encoding: T 1/2 becomes T+1%2F2. Its checked exception is an IOException, which the
        // signature covers.
        return URLEncoder.encode(value, "UTF-8");
    }
}

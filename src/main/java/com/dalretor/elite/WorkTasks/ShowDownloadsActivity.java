/*
 * Lists downloaded files and opens a tapped file in another app. onResume builds a fresh adapter
 * over the three list fields and passes the same lists, with the work task string from the intent,
 * to Utilities.getDownloaded. Tapping a row's file button reads the button's tag as an index into
 * filePathArray and turns that file into a content URI through FileProvider. It then picks an edit
 * or view action and a MIME type by matching extensions in the lowercased path, and starts an
 * activity with read permission granted.
 */
package com.dalretor.elite.WorkTasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.R;

import java.io.File;
import java.util.ArrayList;

public class ShowDownloadsActivity extends AppCompatActivity {

    private String workTask;
    DownloadsListAdapter downloadAdapter;
    ListView listView;
    ArrayList<String> fileNameArray = new ArrayList<>();
    ArrayList<File> filePathArray = new ArrayList<>();
    ArrayList<String> taskIDArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_downloads);
        setTitle("Work Tasks / Downloads");
        // WorkTasksActivity passes an empty string here. It is handed unchanged to getDownloaded.
        workTask = getIntent().getStringExtra("Worktask");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ArrayAdapter keeps a reference to these list objects rather than a copy, so the rows
        // come from whatever getDownloaded leaves in them.
        downloadAdapter = new DownloadsListAdapter(this, fileNameArray, filePathArray, taskIDArray);
        listView = findViewById(R.id.DownloadsListView);
        listView.setAdapter(downloadAdapter);

        // add the list of downloaded files
        Utilities.getDownloaded(fileNameArray, filePathArray, taskIDArray, workTask);

    }

    public void fileViewHandler(View view) {
        // get the clicked button
        ConstraintLayout lvRow = (ConstraintLayout) view.getParent();
        // The file button is taken as the row's second child, at index 1, so this depends on the
        // child order in downloadslistview_row.
        final Button btnFile = (Button) lvRow.getChildAt(1);

        // The tag is the Integer position set in DownloadsListAdapter.getView and is unboxed here.
        int position = (int) btnFile.getTag(); // get the tag (file array index)
        File file = filePathArray.get(position); // get the corresponding file path

        // The authority must match the app's declared FileProvider, and the file must lie under a
        // path it exposes, or this call throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.dalretor.elite.fileprovider", file);

        String path = file.toString();
        String lowerPath = path.toLowerCase();

        try {
            // text files are opened for editing, everything else for viewing
            Intent intent;
            // Matching uses contains, not endsWith. A path such as notes.txt.pdf takes ACTION_EDIT
            // here, then gets application/pdf below, because .pdf is tested before .txt.
            if (lowerPath.contains(".txt")) {
                intent = new Intent(Intent.ACTION_EDIT);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }

            // choose the mime type from the file extension
            if (lowerPath.contains(".doc") || lowerPath.contains(".docx")) {
                // Because the path was lowercased, report.DOCX becomes report.docx; that contains
                // .doc, so it is typed application/msword.
                intent.setDataAndType(uri, "application/msword");
            } else if (lowerPath.contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            } else if (lowerPath.contains(".ppt") || lowerPath.contains(".pptx")) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (lowerPath.contains(".xls") || lowerPath.contains(".xlsx")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (lowerPath.contains(".zip") || lowerPath.contains(".rar")) {
                // If a path contains both .zip and .rar, the ternary tests .zip first and picks
                // application/zip.
                intent.setDataAndType(uri, lowerPath.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (lowerPath.contains(".rtf")) {
                intent.setDataAndType(uri, "application/rtf");
            } else if (lowerPath.contains(".wav") || lowerPath.contains(".mp3")) {
                // Both .wav and .mp3 paths are given the same audio/x-wav type.
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (lowerPath.contains(".gif")) {
                intent.setDataAndType(uri, "image/gif");
            } else if (lowerPath.contains(".jpg") || lowerPath.contains(".jpeg") || lowerPath.contains(".png")) {
                // A path such as photo.png.jpg gets image/png, because the ternary tests .png
                // first.
                intent.setDataAndType(uri, lowerPath.contains(".png") ? "image/png" : "image/jpeg");
            } else if (lowerPath.contains(".txt")) {
                intent.setDataAndType(uri, "text/plain");
            } else if (lowerPath.contains(".3gp") || lowerPath.contains(".mpg") || lowerPath.contains(".mpeg")
                    || lowerPath.contains(".mpe") || lowerPath.contains(".mp4") || lowerPath.contains(".avi")) {
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }

            // Only read access to the content URI is granted, even when the action is ACTION_EDIT.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception from building or starting the intent ends here, for example when no
            // installed app handles the type. A short toast then names the file from the button's
            // text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            String.format("%s Could Not Be Opened", btnFile.getText()), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

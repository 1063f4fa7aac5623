/*
 * Lists the files downloaded for one work task and opens a chosen file in another app. onCreate
 * takes the task from the "Worktask" extra. onResume attaches a DownloadsListAdapter over three
 * shared lists, then has Utilities.getDownloaded fill them for that task. fileViewHandler reads
 * the row position from a button tag, wraps the file at that position in a FileProvider content
 * URI, chooses an action and a MIME type from the file's path, and starts the viewer. A toast is
 * shown if launching fails.
 */
package com.dalretor.elite.Maintenance;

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
import com.dalretor.elite.WorkTasks.DownloadsListAdapter;

import java.io.File;
import java.util.ArrayList;

public class ShowThisDownloadsActivity extends AppCompatActivity {

    /**
     * These are parallel lists indexed by row position. fileViewHandler reads filePathArray at the
     * position stored in a row button's tag.
     */
    ArrayList<String> fileNameArray = new ArrayList<>();
    ArrayList<File> filePathArray = new ArrayList<>();
    ArrayList<String> taskIDArray = new ArrayList<>();
    DownloadsListAdapter downloadAdapter;
    ListView listView;
    private String workTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_downloads);

        Intent intent = getIntent();

        workTask = intent.getStringExtra("Worktask");

        setTitle(workTask);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The adapter wraps these lists, and getDownloaded fills them afterwards.
        downloadAdapter = new DownloadsListAdapter(this, fileNameArray, filePathArray, taskIDArray);

        listView = findViewById(R.id.DownloadsListView);
        listView.setAdapter(downloadAdapter);

        Utilities.getDownloaded(fileNameArray, filePathArray, taskIDArray, workTask);
    }

    public void fileViewHandler(View v) {
        // Expects the tapped view's parent to be a ConstraintLayout whose child at index 1 is the
        // file button, tagged with an Integer position. A null tag throws when it is unboxed.
        final Button btnFile = (Button) ((ConstraintLayout) v.getParent()).getChildAt(1);

        int position = (int) btnFile.getTag();

        // The authority string must match a FileProvider declared for the app, and the file must
        // sit under a path that provider exposes.
        final File file = filePathArray.get(position);

        // The viewer is another app, so it gets a content URI and, below, the right to read it.
        final Uri myUri = FileProvider.getUriForFile(this, "com.dalretor.elite.fileprovider", file);

        // Only failures from here on, such as no app being able to handle the intent, become the
        // toast. The getUriForFile call above runs outside this try.
        try {

            Intent intent;

            //Most Editors
            if (file.toString().toLowerCase().contains(".txt")) {
                // Text files get ACTION_EDIT and every other name gets ACTION_VIEW. The test is a
                // substring match on the whole lowercased path, so ".txt" anywhere in the path,
                // even in a folder name, selects edit.
                intent = new Intent(Intent.ACTION_EDIT);
            }
            //Most that open in view only
            else
                intent = new Intent(Intent.ACTION_VIEW);

            // The first matching test in this chain wins, and each test is a substring match.
            // "report.docx" already matches ".doc", and "notes.doc.pdf" is typed as Word because
            // ".doc" is tested before ".pdf".
            if (file.toString().toLowerCase().contains(".doc") || file.toString().toLowerCase().contains(".docx")) {
                //Word doc
                intent.setDataAndType(myUri, "application/msword");
            } else if (file.toString().toLowerCase().contains(".pdf")) {
                //View PDFs
                intent.setDataAndType(myUri, "application/pdf");
            } else if (file.toString().toLowerCase().contains(".ppt") || file.toString().toLowerCase().contains(".pptx")) {
                //Powerpoint
                intent.setDataAndType(myUri, "application/vnd.ms-powerpoint");
            } else if (file.toString().toLowerCase().contains(".xls") || file.toString().toLowerCase().contains(".xlsx")) {
                //Excel sheet
                intent.setDataAndType(myUri, "application/vnd.ms-excel");
            } else if (file.toString().toLowerCase().contains(".zip") || file.toString().toLowerCase().contains(".rar")) {
                //Archives
                intent.setDataAndType(myUri, file.toString().toLowerCase().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (file.toString().toLowerCase().contains(".rtf")) {
                //RTF file
                intent.setDataAndType(myUri, "application/rtf");
            } else if (file.toString().toLowerCase().contains(".wav") || file.toString().toLowerCase().contains(".mp3")) {
                //Audio files
                intent.setDataAndType(myUri, "audio/x-wav");
            } else if (file.toString().toLowerCase().contains(".gif")) {
                //GIF
                intent.setDataAndType(myUri, "image/gif");
            } else if (file.toString().toLowerCase().contains(".jpg") || file.toString().toLowerCase().contains(".jpeg") || file.toString().toLowerCase().contains(".png")) {
                //JPG and PNG
                intent.setDataAndType(myUri, file.toString().toLowerCase().contains(".png") ? "image/png" : "image/jpeg");
            } else if (file.toString().toLowerCase().contains(".txt")) {
                //Text files
                intent.setDataAndType(myUri, "text/plain");
            } else if (file.toString().toLowerCase().contains(".3gp") || file.toString().toLowerCase().contains(".mpg") ||
                    file.toString().toLowerCase().contains(".mpeg") || file.toString().toLowerCase().contains(".mpe") || file.toString().toLowerCase().contains(".mp4") || file.toString().toLowerCase().contains(".avi")) {
                //Video files
                intent.setDataAndType(myUri, "video/*");
            } else {
                // A name that matches none of the tests gets a wildcard type, and the system
                // chooses among apps that accept any type.
                intent.setDataAndType(myUri, "*/*");
            }

            // NEW_TASK starts the receiving app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);

        } catch (Exception e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message uses the button's label as the file's name.
                    Toast.makeText(getApplicationContext(), String.format("%s Could Not Be Opened", btnFile.getText()), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

}

/*
 * Renders each downloaded file as one row, with a button showing the file name and a text view
 * showing its task ID. The values come from three parallel lists that are read at the same
 * position.
 */
package com.dalretor.elite.WorkTasks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalretor.elite.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadsListAdapter extends ArrayAdapter {

    /*
        Class facilitating the display of downloaded files
     */

    private final Activity context;
    private final ArrayList<String> fileNameArray;
    private final ArrayList<File> filePathArray;
    private final ArrayList<String> taskIDArray;

    public DownloadsListAdapter(Activity context, ArrayList<String> fileNameArray, ArrayList<File> filePathArray, ArrayList<String> taskIDArray) {
        // The adapter's item count comes from fileNameArray, so taskIDArray must hold an entry at
        // every index that fileNameArray has.
        super(context, R.layout.downloadslistview_row, fileNameArray);
        this.context = context;
        this.fileNameArray = fileNameArray;
        this.filePathArray = filePathArray;
        this.taskIDArray = taskIDArray;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view argument is never reused.
        View rowView = inflater.inflate(R.layout.downloadslistview_row, null, true);
        Button btnFile = rowView.findViewById(R.id.btnFile);
        // ShowDownloadsActivity.fileViewHandler reads this tag back as the index into its
        // filePathArray.
        btnFile.setTag(position); // Set the position of the button as it's tag
        TextView tvTask = rowView.findViewById(R.id.tvDownloadTask);

        // Set fileName & taskID accordingly
        btnFile.setText(fileNameArray.get(position));
        tvTask.setText(taskIDArray.get(position));

        return rowView;
    }
}

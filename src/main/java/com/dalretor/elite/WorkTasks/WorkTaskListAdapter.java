/*
 * Renders each assigned work task as one row: a button with the task ID, text views with the type
 * and description, and a completion icon. The values come from four parallel lists that are read
 * at the same position. ListWorkTasksActivity.taskIDHandler later reads the button and type view
 * back out of the row by child index 0 and 1.
 */
package com.dalretor.elite.WorkTasks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretor.elite.R;

import java.util.ArrayList;

public class WorkTaskListAdapter extends ArrayAdapter {

    /*
        Class facilitating the list of tasks assigned
     */

    private final Activity context;
    private final ArrayList<String> workTaskIDArray;
    private final ArrayList<String> workTaskTypeArray;
    private final ArrayList<String> workTaskDescriptionArray;
    private final ArrayList<Integer> workTaskCompleteArray;

    WorkTaskListAdapter(Activity context, ArrayList<String> workTaskIDArray, ArrayList<String> workTaskTypeArray, ArrayList<String> workTaskDescriptionArray, ArrayList<Integer> workTaskCompleteArray) {
        // The item count comes from workTaskIDArray, so the other three lists must hold an entry
        // at every index it has.
        super(context, R.layout.worktasklistview_row, workTaskIDArray);
        this.context = context;
        this.workTaskIDArray = workTaskIDArray;
        this.workTaskTypeArray = workTaskTypeArray;
        this.workTaskDescriptionArray = workTaskDescriptionArray;
        this.workTaskCompleteArray = workTaskCompleteArray;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view argument is never reused.
        View rowView = inflater.inflate(R.layout.worktasklistview_row, null, true);
        Button btnWTID = rowView.findViewById(R.id.btnWTID);
        TextView tvWorkTaskType = rowView.findViewById(R.id.tvWorkTaskType);
        TextView tvWorkTaskDescription = rowView.findViewById(R.id.tvWorkTaskDetails);
        ImageView ivCompleted = rowView.findViewById(R.id.ivWorkTaskComplete);


        // Set work TaskID, Work Task Type, Description and Show CompletedIcon accordingly
        btnWTID.setText(workTaskIDArray.get(position));
        tvWorkTaskType.setText(workTaskTypeArray.get(position));
        tvWorkTaskDescription.setText(workTaskDescriptionArray.get(position));
        // The completion list holds drawable resource IDs rather than flags; each entry is passed
        // straight to setImageResource, so it must be a valid drawable resource ID.
        ivCompleted.setImageResource(workTaskCompleteArray.get(position));

        return rowView;
    }
}

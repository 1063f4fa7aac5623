package com.dalretor.elite.WorkTasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Inspections.InspectAreasActivity;
import com.dalretor.elite.Maintenance.MaintenanceActivity;
import com.dalretor.elite.R;

import java.util.ArrayList;

public class ListWorkTasksActivity extends AppCompatActivity {

    /**
     * Parallel lists shared with WorkTaskListAdapter. The same index in each list is one work
     * task.
     */
    ArrayList<String> workTaskIDArray = new ArrayList<>();
    ArrayList<String> workTaskTypeArray = new ArrayList<>();
    ArrayList<String> workTaskDescriptionArray = new ArrayList<>();
    ArrayList<Integer> workTaskCompleteArray = new ArrayList<>();
    WorkTaskListAdapter workTaskAdapter;
    ListView listView;
    /**
     * "0" asks for every work task of the user. Any other value is the trimmed store text typed on
     * WorkTasksActivity.
     */
    private String storeNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_work_tasks);
        setTitle("Work Tasks / List");
        // get the store number passed by calling activity
        storeNumber = getIntent().getStringExtra("StoreNumber");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is built over these same list objects, so whatever is added to them is what
        // the rows show.
        workTaskAdapter = new WorkTaskListAdapter(this, workTaskIDArray, workTaskTypeArray, workTaskDescriptionArray, workTaskCompleteArray);
        listView = findViewById(R.id.WorkTaskListView);
        listView.setAdapter(workTaskAdapter);

        // add the list of worktasks
        DBUtilities.getWorkTaskList(workTaskIDArray, workTaskTypeArray, workTaskDescriptionArray, workTaskCompleteArray, storeNumber);
    }

    /**
     * Click handler for a row's task ID button. It takes the row's first child as the ID button
     * and the second as the type text, so the row layout must keep that child order.
     */
    public void taskIDHandler(View view) {
        // get the buttons with the TaskIDs from the list row layout
        // call the activity determined by the onscreen button

        // get a handle to the clicked button and it's parent
        Button clickedWorkTaskBtn = null;
        TextView clickedWorkTaskTV= null;

        ConstraintLayout lvRow = (ConstraintLayout) view.getParent();
        clickedWorkTaskBtn = (Button) lvRow.getChildAt(0);
        clickedWorkTaskTV = (TextView) lvRow.getChildAt(1);

        String taskID = (String) clickedWorkTaskBtn.getText();
        String typeOfWork = (String) clickedWorkTaskTV.getText();

        String store = DBUtilities.getStoreNameAndNumber(taskID);

        // handle the actions for specific worktasks
        if (typeOfWork.contains("Inspection")) // inspections
        {
            Intent intent = new Intent(this, InspectAreasActivity.class);
            intent.putExtra("TaskID",taskID);
            intent.putExtra("Store",store);
            startActivity(intent);
        }

        else if (typeOfWork.contains("Maintenance")) // maintenance
        {
            String desc = DBUtilities.getDescription(taskID); // getDescription for label to display 'Maintenance Description'
            Intent intent = new Intent(this, MaintenanceActivity.class);
            intent.putExtra("TaskID",taskID);
            intent.putExtra("Store",store);
            intent.putExtra("Description",desc);
            startActivity(intent);
        }

        else
        {
            // else a type of work task that isn't catered for yet....
            // Alert the user that the work cannot be done from the App
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format("The App doesn't handle %s Work Tasks yet.", typeOfWork))
                    .setCancelable(false)
                    .setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }
}

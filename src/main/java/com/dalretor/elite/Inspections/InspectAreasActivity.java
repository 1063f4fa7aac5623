/*
 * Shows one inspection task as four lists of areas, to inspect, to repair, to verify and high
 * voltage, each row ticked from the database, plus a tick for the optional note. The TaskID and
 * Store extras key every query and are passed on to each screen it opens. onResume rebuilds
 * everything through refresh, so ratings saved on the child screens show when the user comes back.
 * Row buttons reach their row through the button's parent and the area through the name in the
 * row's second child.
 */
package com.dalretor.elite.Inspections;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.R;

import java.util.ArrayList;

/**
 * The overview of one inspection task: the areas to inspect, the repairs, the verifications and
 * the high voltage area, each row ticked when all its items are rated, and the optional note.
 */
public class InspectAreasActivity extends AppCompatActivity {

    private String taskID;
    private String store;
    private ImageView ivNotes;

    /**
     * Each pair runs in step: the name and the completion flag of one row share an index.
     * DBUtilities fills them on each refresh.
     */
    ArrayList<String> areaNameArray = new ArrayList<>();
    ArrayList<Integer> areaCompleteArray = new ArrayList<>();
    ArrayList<String> repairsNameArray = new ArrayList<>();
    ArrayList<Integer> repairsCompleteArray = new ArrayList<>();
    ArrayList<String> verifyNameArray = new ArrayList<>();
    ArrayList<Integer> verifyCompleteArray = new ArrayList<>();
    ArrayList<String> highVoltageNameArray = new ArrayList<>();
    ArrayList<Integer> highVoltageCompleteArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect_areas);

        taskID = getIntent().getStringExtra("TaskID");
        store = getIntent().getStringExtra("Store");

        setTitle(String.format("Inspect : %s", taskID));

        ((TextView) findViewById(R.id.tvStore)).setText(store);
        ivNotes = findViewById(R.id.ivNotes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Runs before the lists are read, on every return to the screen.
        DBUtilities.checkCompletedWorkTask(taskID);

        DBUtilities.getAreaList(areaNameArray, areaCompleteArray, taskID);
        DBUtilities.getRepairsList(repairsNameArray, repairsCompleteArray, taskID);
        DBUtilities.getVerifyList(verifyNameArray, verifyCompleteArray, taskID);
        DBUtilities.getHighVoltageList(highVoltageNameArray, highVoltageCompleteArray, taskID);

        ((ListView) findViewById(R.id.AreasListView)).setAdapter(new ItemListAdapter(this, areaNameArray, areaCompleteArray));
        ((ListView) findViewById(R.id.RepairsListView)).setAdapter(new RepairListAdapter(this, repairsNameArray, repairsCompleteArray));
        ((ListView) findViewById(R.id.VerifyListView)).setAdapter(new VerifyListAdapter(this, verifyNameArray, verifyCompleteArray));
        ((ListView) findViewById(R.id.HighVoltageListView)).setAdapter(new ItemListAdapter(this, highVoltageNameArray, highVoltageCompleteArray));

        // The note tick is checked only when the task has an optional note.
        ivNotes.setImageResource(DBUtilities.hasOptionalNote(taskID) ?
                android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    /**
     * The button of an area or high voltage row: the items to inspect of that area.
     */
    public void taskInspect(View v) {
        // Area rows and high voltage rows both open the inspect items screen; the button's parent
        // must be the row's ConstraintLayout.
        openArea((ConstraintLayout) v.getParent(), InspectItemsActivity.class);
    }

    public void taskRepair(View v) {
        openArea((ConstraintLayout) v.getParent(), RepairItemsActivity.class);
    }

    public void taskVerify(View v) {
        openArea((ConstraintLayout) v.getParent(), VerifyItemsActivity.class);
    }

    /**
     * The second button of a repair or verify row marks each item of that area N/A.
     */
    public void notApplicable(View v) {
        ConstraintLayout row = (ConstraintLayout) v.getParent();
        // The table is chosen by the row's layout: a row holding tvNameR is a repair row, and any
        // other row is treated as a verify row.
        String table = row.findViewById(R.id.tvNameR) != null ? "torepair" : "toverify";
        DBUtilities.setNotApplicable(taskID, areaID(row), table);
        // Refreshing here updates the ticks without leaving the screen.
        refresh();
    }

    public void showNotes(View v) {
        Intent intent = new Intent(this, InspectionNotesActivity.class);
        intent.putExtra("TaskID", taskID);
        intent.putExtra("Store", store);
        startActivity(intent);
    }

    private void openArea(ConstraintLayout row, Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("TaskID", taskID);
        intent.putExtra("Store", store);
        intent.putExtra("AreaID", areaID(row));
        // The second child of the row holds the area name shown on the next screen.
        intent.putExtra("AreaName", ((TextView) row.getChildAt(1)).getText().toString());
        startActivity(intent);
    }

    private Integer areaID(ConstraintLayout row) {
        // Rows keep no ID, so the shown name is the key back to the areas table.
        return (int) DBUtilities.getIDByName(((TextView) row.getChildAt(1)).getText().toString(), "areas");
    }
}

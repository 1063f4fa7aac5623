/*
 * Lists the items of one area of a task with a tick for each rated item, opens one item for
 * rating, or marks the whole area at once. The area ID from the intent picks the table:
 * HIGH_VOLTAGE_AREA reads toreport and every other area toinspect, and that same name goes to the
 * bulk setters and to the item query. The list is rebuilt on resume and after each bulk action, so
 * saved ratings show on return.
 */
package com.dalretor.elite.Inspections;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.R;

import java.util.ArrayList;

/**
 * Lists the items of one area to inspect, from toinspect, or from toreport for the high voltage
 * area. Tapping a row opens RateItemActivity; the whole area can be marked Satisfactory or N/A.
 */
public class InspectItemsActivity extends AppCompatActivity {

    private static final int HIGH_VOLTAGE_AREA = 8;

    private String taskID;
    private String store;
    private String area;
    private Integer areaID;
    private String condition;

    ItemListAdapter itemListAdapter;
    ListView listView;
    ArrayList<String> itemNameArray = new ArrayList<>();
    ArrayList<Integer> itemCompleteArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect_items);

        Intent thisIntent = this.getIntent();
        taskID = thisIntent.getStringExtra("TaskID");
        store = thisIntent.getStringExtra("Store");
        area = thisIntent.getStringExtra("AreaName");
        // A missing AreaID extra gives 0, which reads toinspect.
        areaID = thisIntent.getIntExtra("AreaID", 0);
        // Holds a table name, not a rating.
        condition = areaID == HIGH_VOLTAGE_AREA ? "toreport" : "toinspect";

        setTitle(String.format("Inspect : %s", taskID));

        ((TextView) findViewById(R.id.tvStore)).setText(store);
        ((TextView) findViewById(R.id.tvArea)).setText(area);

        Button btnAllSatisfactory = findViewById(R.id.btnAllSatisfactory);
        btnAllSatisfactory.setVisibility(View.VISIBLE);
        btnAllSatisfactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area is marked in the table chosen above, and showItems then redraws the
                // ticks on the spot.
                DBUtilities.setSatisfactory(taskID, areaID, condition);
                showItems();
            }
        });

        Button btnAllNotApplicable = findViewById(R.id.btnAllNotApplicable);
        btnAllNotApplicable.setVisibility(View.VISIBLE);
        btnAllNotApplicable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBUtilities.setNotApplicable(taskID, areaID, condition);
                showItems();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showItems();
    }

    private void showItems() {
        // The adapter gets the two list objects that getItemList fills just after, so both must be
        // the same instances.
        itemListAdapter = new ItemListAdapter(this, itemNameArray, itemCompleteArray);
        listView = findViewById(R.id.ItemsListView);
        listView.setAdapter(itemListAdapter);

        DBUtilities.getItemList(itemNameArray, itemCompleteArray, taskID, areaID, condition);
    }

    public void taskInspect(View v) {
        ConstraintLayout row = (ConstraintLayout) v.getParent();
        String itemName = (String) ((TextView) row.getChildAt(1)).getText();
        // The lookup is limited to this area, so an item name used in another area resolves to
        // this area's item.
        Integer itemID = (int) DBUtilities.getIDByName(itemName, "items", areaID);

        // Area and item travel by ID and by name, for the rating screen's queries and for its
        // labels.
        Intent intent = new Intent(this, RateItemActivity.class);
        intent.putExtra("TaskID", taskID);
        intent.putExtra("Store", store);
        intent.putExtra("AreaID", areaID);
        intent.putExtra("AreaName", area);
        intent.putExtra("ItemID", itemID);
        intent.putExtra("ItemName", itemName);
        startActivity(intent);
    }
}

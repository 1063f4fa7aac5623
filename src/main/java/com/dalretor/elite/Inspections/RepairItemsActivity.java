/*
 * Lists the items in one area of a task that are flagged for repair, and opens RepairItemActivity
 * for the item whose row button is tapped. onCreate reads the task, store and area from the Intent
 * and fills the header. onResume builds an ItemListAdapter over the two shared field lists, then
 * asks DBUtilities.getItemList to fill them using the "torepair" condition. taskInspect recovers
 * the tapped item's name from its row, looks up its ID by that name within the area, and passes
 * all identifiers on as extras.
 */
package com.dalretor.elite.Inspections;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.R;

import java.util.ArrayList;

public class RepairItemsActivity extends AppCompatActivity {

    private TextView tvStore;
    private TextView tvArea;
    private String store;
    private String area;
    private Integer areaID;
    private String taskID;

    /**
     * The adapter and the two lists it wraps are package-visible fields. The lists are parallel,
     * holding names and status icon resource IDs at matching positions.
     */
    ItemListAdapter itemListAdapter;
    ListView listView;
    ArrayList<String> itemNameArray = new ArrayList<String>();
    ArrayList<Integer> itemCompleteArray = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect_items);

        Intent thisIntent = this.getIntent();
        taskID = thisIntent.getStringExtra("TaskID");
        store = thisIntent.getStringExtra("Store");
        area = thisIntent.getStringExtra("AreaName");
        areaID = thisIntent.getIntExtra("AreaID", 0);

        setTitle(String.format("Inspect : %s", taskID));

        tvStore = findViewById(R.id.tvStore);
        tvStore.setText(store);

        tvArea = findViewById(R.id.tvArea);
        tvArea.setText(area);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //get itemlist for this task using areaID
        itemListAdapter = new ItemListAdapter(this, itemNameArray, itemCompleteArray);
        listView = findViewById(R.id.ItemsListView);
        listView.setAdapter(itemListAdapter);

        // This selects the repair subset of the area's items in getItemList.
        String condition = "torepair";
        DBUtilities.getItemList(itemNameArray, itemCompleteArray, taskID, areaID, condition);
    }

    public void taskInspect(View v) {
        //convert list item label to itemID
        ConstraintLayout row = (ConstraintLayout) v.getParent();
        String itemName = (String) ((TextView) row.getChildAt(1)).getText();
        // The item is identified only by its visible name within this area, so the name shown in
        // the row must be unique per area.
        Integer itemID = (int) DBUtilities.getIDByName(itemName, "items", areaID);

        // These extra keys match the ones RepairItemActivity reads in onCreate.
        Intent intent = new Intent(this, RepairItemActivity.class);
        intent.putExtra("TaskID", taskID);
        intent.putExtra("Store", store);
        intent.putExtra("AreaID", areaID);
        intent.putExtra("AreaName", area);
        intent.putExtra("ItemID", itemID);
        intent.putExtra("ItemName", itemName);
        startActivity(intent);
    }
}

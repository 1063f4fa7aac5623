/*
 * Lists the items of one task area that are due for verification, and opens a screen for one item
 * when a row's control is tapped. onCreate reads the task, store and area from the launching
 * intent and shows the store and area. onResume attaches a new adapter over two shared lists, then
 * has DBUtilities fill them with the "toverify" set for that task and area. taskInspect turns the
 * tapped row's name into an item ID and passes that ID, with the rest of the context, to
 * VerifyItemActivity.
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

public class VerifyItemsActivity extends AppCompatActivity {

    /**
     * These are parallel lists: the name at each index belongs with the completion value at the
     * same index in itemCompleteArray.
     */
    ArrayList<String> itemNameArray = new ArrayList<>();
    ArrayList<Integer> itemCompleteArray = new ArrayList<>();

    ItemListAdapter itemListAdapter;

    ListView listView;

    private TextView tvItem;
    private TextView tvArea;
    private TextView tvStore;

    private String taskID;
    private String store;
    private String area;
    private Integer areaID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inspect_items);

        Intent intent = getIntent();

        taskID = intent.getStringExtra("TaskID");
        store = intent.getStringExtra("Store");
        area = intent.getStringExtra("AreaName");
        // If the extra is absent this is 0, and that 0 is then used both in the item query and in
        // the ID lookup.
        areaID = intent.getIntExtra("AreaID", 0);

        setTitle(String.format("Inspect : %s", taskID));

        tvStore = findViewById(R.id.tvStore);
        tvStore.setText(store);

        tvArea = findViewById(R.id.tvArea);
        tvArea.setText(area);

    }

    @Override
    protected void onResume() {

        super.onResume();

        itemListAdapter = new ItemListAdapter(this, itemNameArray, itemCompleteArray);

        listView = findViewById(R.id.ItemsListView);
        listView.setAdapter(itemListAdapter);

        // The adapter is attached before this fill and holds these same list objects. This runs on
        // every resume, including the return from the item screen.
        DBUtilities.getItemList(itemNameArray, itemCompleteArray, taskID, areaID, "toverify");

    }

    public void taskInspect(View v) {

        // Assumes the tapped view's parent is a ConstraintLayout row whose child at index 1 is the
        // name TextView. Any other row layout makes these casts fail.
        ConstraintLayout vParent = (ConstraintLayout) v.getParent();

        TextView tvItem = (TextView) vParent.getChildAt(1);

        String itemName = (String) tvItem.getText();
        // The ID is found from the displayed name, scoped to this area's ID, and the result is
        // cast to int.
        Integer itemID = (int) DBUtilities.getIDByName(itemName, "items", areaID);

        Intent intent = new Intent(this, VerifyItemActivity.class);

        intent.putExtra("TaskID", taskID);
        intent.putExtra("Store", store);

        intent.putExtra("AreaID", areaID);
        intent.putExtra("AreaName", area);

        intent.putExtra("ItemID", itemID);
        intent.putExtra("ItemName", itemName);

        startActivity(intent);

    }

}

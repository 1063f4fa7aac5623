/*
 * Lets the user rate one inspection item, choosing from four ratings whose labels are the names of
 * rating IDs 1 to 4, and add a comment. onCreate reads the task, store, area and item from the
 * Intent, labels the buttons, restores any saved condition and comment, and installs a listener
 * that turns the checked button's position into a rating. saveData writes the rating and comment
 * only after a rating has been chosen, so leaving with nothing checked stores nothing. onResume
 * refreshes the pending image count each time the screen returns.
 */
package com.dalretor.elite.Inspections;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.R;

public class RateItemActivity extends AppCompatActivity {

        private TextView tvStore;
        private TextView tvArea;
        private TextView tvItem;
        private TextView tvImagesFound;
        private EditText etComment;
        private RadioGroup ratingsGroup;

        private String store;
        private String area;
        private String item;
        private String taskID;
        private String storeNumber;
        private Integer imageCount;
        private Integer areaID;
        private Integer itemID;
        /**
         * 0 means no rating chosen yet, and 1 to 4 is the chosen rating.
         */
        private Integer currentRating;

        private RateItemActivity activity;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_rate_item);

            activity = this;

            Intent thisIntent = this.getIntent();
            taskID = thisIntent.getStringExtra("TaskID");
            store = thisIntent.getStringExtra("Store");
            area = thisIntent.getStringExtra("AreaName");
            item = thisIntent.getStringExtra("ItemName");
            areaID = thisIntent.getIntExtra("AreaID", 0);
            itemID = thisIntent.getIntExtra("ItemID", 0);
            String[] storeArray = store.split(":");
            // Takes the text before the first colon as the store number, so "1234 : Main" gives
            // "1234"; this value keys the image lookups and the camera.
            storeNumber = storeArray[0].trim();


            setTitle(String.format("Inspect : %s", taskID));
            tvStore = findViewById(R.id.tvStore);
            tvArea = findViewById(R.id.tvArea);
            tvItem = findViewById(R.id.tvItem);

            // Rating IDs 1 to 4 are assigned to the buttons in order, and this order must match
            // the child order inside rgRatings, because both the listener and the restore use
            // child positions.
            RadioButton radioButton = findViewById(R.id.rbOne);
            radioButton.setText(DBUtilities.getNameByID(1, "ratings"));

            radioButton = findViewById(R.id.rbTwo);
            radioButton.setText(DBUtilities.getNameByID(2, "ratings"));

            radioButton = findViewById(R.id.rbThree);
            radioButton.setText(DBUtilities.getNameByID(3, "ratings"));

            radioButton = findViewById(R.id.rbFour);
            radioButton.setText(DBUtilities.getNameByID(4, "ratings"));

            etComment = findViewById(R.id.etComment);
            tvImagesFound = findViewById(R.id.tvImagesFound);

            ratingsGroup = findViewById(R.id.rgRatings);

            tvStore.setText(store);
            tvArea.setText(area);
            tvItem.setText(item);

            imageCount = 0;
            // It is reset before the listener is installed, so a later restore via setChecked
            // fires the listener and sets the rating from the stored condition.
            currentRating = 0;

            ratingsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    View radioButton = ratingsGroup.findViewById(checkedId);
                    // The position of the checked child gives the rating: the third button has
                    // index 2, so the rating is 3. This relies on the group holding only the four
                    // buttons, in order.
                    int index = ratingsGroup.indexOfChild(radioButton);
                    currentRating = index + 1;
                }
            });

            CurrentValues currentValues = new CurrentValues();
            DBUtilities.getItemValues(taskID, areaID, itemID, currentValues);
            // A stored condition of 0 means the item was never rated, so nothing is pre-checked.
            // Otherwise condition 3 checks child 2, which assumes the condition lies between 1 and
            // 4.
            if (currentValues.condition > 0) {
                RadioButton button = (RadioButton) ratingsGroup.getChildAt(currentValues.condition - 1);
                button.setChecked(true);
            }
            etComment.setText(currentValues.comment);

        }

        @Override
        protected void onResume() {
            super.onResume();
            //refresh image count
            imageCount = Utilities.getImageCount(taskID, storeNumber, areaID, itemID);
            // The count is refreshed here so that it includes pictures just taken by the camera
            // flow.
            tvImagesFound.setText(String.format("Images to Upload : %d", imageCount));
        }


    public void takePicture(View v) {
        // A comment typed before any rating is chosen is not saved when the camera opens.
        if (currentRating > 0) {
            saveData();
        }
        Utilities.takeAPicture(taskID, storeNumber, areaID, itemID, this);
    }

    public void saveAndReturn(View v){
        saveData();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button leaves without saving, while back and the save button both save.
            finish();       //will back to caller with same condition as before
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
            saveData();
            finish();
    }

    private void saveData(){
        // With no rating chosen, neither the rating nor the comment is written.
        if (currentRating > 0) {
            String comment = etComment.getText().toString().trim();
            DBUtilities.saveRating(taskID, areaID, itemID, currentRating, comment);
        }
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

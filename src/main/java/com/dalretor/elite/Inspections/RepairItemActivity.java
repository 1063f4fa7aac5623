/*
 * Reuses the rating layout for a repair decision on one item, offering three choices labelled from
 * rating IDs 5, 6 and 4 and hiding the fourth button. Each visible button carries its rating ID as
 * a tag, and the check listener copies that tag into currentRating, so the stored value does not
 * depend on button position. When the screen opens, a switch maps a saved condition of 5, 6 or 4
 * back to the matching button. Saving, the camera and the image count work as on the plain rating
 * screen: nothing is written until a choice is made.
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

public class RepairItemActivity extends AppCompatActivity {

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
         * 0 means no choice yet; otherwise it holds the tag of the checked button, which is 5, 6
         * or 4.
         */
        private Integer currentRating;

        private RepairItemActivity activity;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This shares the activity_rate_item layout, so the same view IDs are relabelled below
            // rather than defined separately.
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
            storeNumber = storeArray[0].trim();


            setTitle(String.format("Inspect : %s", taskID));
            tvStore = findViewById(R.id.tvStore);
            tvArea = findViewById(R.id.tvArea);
            tvItem = findViewById(R.id.tvItem);

            // The tags carry the real rating IDs (5, 6 and 4), which differ from the button
            // positions, so the listener reads the tag instead of the index.
            RadioButton radioButton = findViewById(R.id.rbOne);
            radioButton.setText(DBUtilities.getNameByID(5, "ratings"));
            radioButton.setTag(5);

            radioButton = findViewById(R.id.rbTwo);
            radioButton.setText(DBUtilities.getNameByID(6, "ratings"));
            radioButton.setTag(6);

            radioButton = findViewById(R.id.rbThree);
            // ID 4 appears last here, although it is the fourth choice on the plain rating screen.
            radioButton.setText(DBUtilities.getNameByID(4, "ratings"));
            radioButton.setTag(4);

            radioButton = findViewById(R.id.rbFour);
            // The fourth button is hidden and carries no tag, so only the three tagged buttons can
            // be checked by the user.
            radioButton.setVisibility(View.GONE);

            etComment = findViewById(R.id.etComment);
            tvImagesFound = findViewById(R.id.tvImagesFound);

            ratingsGroup = findViewById(R.id.rgRatings);

            tvStore.setText(store);
            tvArea.setText(area);
            tvItem.setText(item);

            imageCount = 0;
            // This starts at 0 so that saveData writes nothing until a button is checked, either
            // by the user or by the restore below.
            currentRating = 0;

            ratingsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    View radioButton = ratingsGroup.findViewById(checkedId);
                    // Checking rbTwo, for example, sets currentRating to 6 from its tag.
                    currentRating = (Integer) radioButton.getTag();
                }
            });

            CurrentValues currentValues = new CurrentValues();
            DBUtilities.getItemValues(taskID, areaID, itemID, currentValues);
            if (currentValues.condition > 0) {
                // Saved condition 5 checks child 0, 6 checks child 1 and 4 checks child 2. Any
                // other stored value, such as 1 to 3, leaves nothing checked and currentRating at
                // 0, so the user must choose again before a save has any effect.
                switch (currentValues.condition) {
                    case 5 :
                        ((RadioButton) ratingsGroup.getChildAt(0)).setChecked(true);
                        break;
                    case 6 :
                        ((RadioButton) ratingsGroup.getChildAt(1)).setChecked(true);
                        break;
                    case 4 :
                        ((RadioButton) ratingsGroup.getChildAt(2)).setChecked(true);
                        break;
                }
            }

            etComment.setText(currentValues.comment);

        }

        @Override
        protected void onResume() {
            super.onResume();
            //refresh image count
            imageCount = Utilities.getImageCount(taskID, storeNumber, areaID, itemID);
            // This is refreshed on every resume so that the count includes images taken through
            // takePicture.
            tvImagesFound.setText(String.format("Images to Upload : %d", imageCount));
        }


    public void takePicture(View v) {
        // With no choice yet, the camera still opens but nothing is saved first.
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
            // The home button skips saveData, so a changed choice or comment is not stored.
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
        // The comment is stored only together with a chosen value.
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

/*
 * Reuses the rating layout to verify one item, offering two choices labelled from rating IDs 7 and
 * 8 and hiding the third and fourth buttons. Each visible button holds its rating ID as a tag, and
 * the check listener copies that tag into currentRating. When the screen opens, a saved condition
 * of 7 or 8 is mapped back to the matching button. The comment and choice are written through
 * DBUtilities only after a choice exists, and the image count is refreshed on each resume.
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

public class VerifyItemActivity extends AppCompatActivity {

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
         * 0 means nothing chosen, and otherwise it holds the tag of the checked button, which is 7
         * or 8.
         */
        private Integer currentRating;

        private VerifyItemActivity activity;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The same activity_rate_item layout as the other item screens, so the button IDs
            // rbOne to rbFour are reused and relabelled.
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
            // The store number is the trimmed text before the first colon, so "1234 : Main" gives
            // "1234"; it keys the image count and the camera call.
            storeNumber = storeArray[0].trim();

            setTitle(String.format("Inspect : %s", taskID));
            tvStore = findViewById(R.id.tvStore);
            tvArea = findViewById(R.id.tvArea);
            tvItem = findViewById(R.id.tvItem);

            RadioButton radioButton = findViewById(R.id.rbOne);
            radioButton.setText(DBUtilities.getNameByID(7, "ratings"));
            // The tag holds the rating ID, so the saved value is 7 or 8 and not the button's
            // position.
            radioButton.setTag(7);

            radioButton = findViewById(R.id.rbTwo);
            radioButton.setText(DBUtilities.getNameByID(8, "ratings"));
            radioButton.setTag(8);

            radioButton = findViewById(R.id.rbThree);
            // Only two choices apply here, so the third and fourth buttons are hidden and have no
            // tags.
            radioButton.setVisibility(View.GONE);

            radioButton = findViewById(R.id.rbFour);
            radioButton.setVisibility(View.GONE);

            etComment = findViewById(R.id.etComment);
            tvImagesFound = findViewById(R.id.tvImagesFound);

            ratingsGroup = findViewById(R.id.rgRatings);

            tvStore.setText(store);
            tvArea.setText(area);
            tvItem.setText(item);

            imageCount = 0;
            // Starting at 0 keeps saveData from writing until a choice is checked, either by the
            // user or by the restore below.
            currentRating = 0;

            ratingsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    View radioButton = ratingsGroup.findViewById(checkedId);
                    // Checking rbTwo, for example, sets currentRating to 8.
                    currentRating = (Integer) radioButton.getTag();
                }
            });

            CurrentValues currentValues = new CurrentValues();
            DBUtilities.getItemValues(taskID, areaID, itemID, currentValues);
            if (currentValues.condition > 0) {
                // Condition 7 checks child 0 and condition 8 checks child 1. Any other stored
                // value, such as a rating from the other screens, leaves nothing checked, so
                // nothing is saved until the user picks 7 or 8.
                switch (currentValues.condition) {
                    case 7 :
                        ((RadioButton) ratingsGroup.getChildAt(0)).setChecked(true);
                        break;
                    case 8 :
                        ((RadioButton) ratingsGroup.getChildAt(1)).setChecked(true);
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
            // This is refreshed each time the screen returns so that newly taken images are
            // counted.
            tvImagesFound.setText(String.format("Images to Upload : %d", imageCount));
        }


    public void takePicture(View v) {
        // With nothing chosen, the camera opens without saving, so a typed comment is not stored
        // first.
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
            // The home button leaves without calling saveData, unlike back and the save button.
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
        // The comment is written only together with a chosen value of 7 or 8.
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

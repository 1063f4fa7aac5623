/*
 * Shows a free-text notes screen for one task and store, and stores the text through DBUtilities
 * under area 0 and item 0 with a rating of 0. onCreate reads the task ID and store from the
 * launching Intent and loads any comment already saved for that key. onResume runs on every return
 * to the screen, for example after the camera, and refreshes the count of images waiting for
 * upload. The notes are saved on back, on the save button and before a picture is taken, but not
 * on the toolbar home button.
 */
package com.dalretor.elite.Inspections;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.R;

public class InspectionNotesActivity extends AppCompatActivity {

    private TextView tvStore;
    private TextView tvImagesFound;
    private EditText etOptionalNotes;

    private String store;
    private String taskID;
    private String storeNumber;
    private Integer imageCount;
    /**
     * All three chained constants evaluate to 0, so the notes use the same database key and images
     * folder shape as an item rating, with area 0, item 0 and rating 0.
     */
    private final Integer areaID = 0;
    final private Integer itemID = areaID;
    private final Integer currentRating = itemID;

    private InspectionNotesActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_notes);

        activity = this;

        Intent thisIntent = this.getIntent();
        taskID = thisIntent.getStringExtra("TaskID");
        store = thisIntent.getStringExtra("Store");
        // The store extra is expected in "number : name" form, and the text before the first colon
        // is trimmed to give the store number, so "1234 : Main" becomes "1234". A missing extra
        // leaves store null, and this split then throws.
        String[] storeArray = store.split(":");
        storeNumber = storeArray[0].trim();


        setTitle(String.format("Inspect : %s", taskID));
        tvStore = findViewById(R.id.tvStore);
        tvStore.setText(store);

        tvImagesFound = findViewById(R.id.tvImagesFound);

        etOptionalNotes = findViewById(R.id.etOptionalNotes);

        imageCount = 0;

        CurrentValues currentValues = new CurrentValues();
        // getItemValues fills the fields of currentValues in place, and only its comment is used
        // here to pre-fill the notes box.
        DBUtilities.getItemValues(taskID, areaID, itemID, currentValues);
        etOptionalNotes.setText(currentValues.comment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //refresh image count
        imageCount = Utilities.getImageCount(taskID, storeNumber, areaID, itemID);
        // The count is read here rather than in onCreate, so that it reflects pictures taken while
        // this screen was in the background.
        tvImagesFound.setText(String.format("Images to Upload : %d", imageCount));
        // Places the cursor after any restored text, so typing continues the existing notes.
        etOptionalNotes.setSelection(etOptionalNotes.getText().length());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This path leaves without calling saveData, so unsaved edits are dropped, unlike back
            // and the save button.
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

    public void takePicture(View v) {
        // Saves before the camera opens so that typed notes survive if this activity is recreated
        // while away.
        saveData();
        Utilities.takeAPicture(taskID, storeNumber, areaID, itemID, this);
    }

    private void saveData(){
        String comment = etOptionalNotes.getText().toString().trim();
        // Unlike the rating screens, there is no check on the rating here, so the trimmed comment
        // is written on every call, even when it is empty.
        DBUtilities.saveRating(taskID, areaID, itemID, currentRating, comment);
    }

    public void saveAndReturn(View v){
        saveData();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

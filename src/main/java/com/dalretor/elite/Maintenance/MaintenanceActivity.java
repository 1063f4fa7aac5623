/*
 * Edits the maintenance record for one task and lets the user attach photos. onCreate reads the
 * task, store and description from the intent, loads the stored values into a CurrentValues object
 * through DBUtilities, copies them into the form, and records the current time. The take-picture
 * and save buttons both write the form back through saveData first. Back and the home button
 * finish without saving. onResume recounts the images waiting for upload under this task and store
 * number.
 */
package com.dalretor.elite.Maintenance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("FieldCanBeLocal")
public class MaintenanceActivity extends AppCompatActivity {

    private String taskID;
    private String store;
    private String description;
    private Integer areaID;
    private Integer itemID;

    private TextView tvStore;
    private TextView tvArea;
    private TextView tvImagesFound;
    private EditText etworkDone;
    private EditText etPartsInventory;
    private EditText etNotes;
    private EditText etHours;
    private EditText etMinutes;
    private RadioGroup rateGroup;
    private EditText etmaterial;
    private EditText etother;
    private TextView tvRecordedDate;
    private EditText etAuthorizedBy;

    private Button btnTakePicture;

    private Context context;
    /**
     * Holds the record as loaded and as last saved. The rate listener writes to it directly, and
     * saveData fills the other fields before passing it to DBUtilities.saveMaintenance.
     */
    private CurrentValues values;

    private String timeStamp;
    private String storeNumber;

    private Integer imageCount;

    private MaintenanceActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

        activity = this;

        Intent intent = getIntent();

        taskID = intent.getStringExtra("TaskID");
        store = intent.getStringExtra("Store");
        description = intent.getStringExtra("Description");

        // Fixed at -1 on this screen. The same IDs go to the image count and the photo capture
        // helpers, so images from here are keyed by task, store number and these -1 values.
        areaID = -1;
        itemID = -1;

        // The store number is the text before the first colon, trimmed: "12 : North" gives "12". A
        // store string with no colon yields the whole string, trimmed.
        storeNumber = store.split(":")[0].trim();

        setTitle(String.format("Maintenance : %s", taskID));

        tvStore = findViewById(R.id.tvStore);
        tvArea = findViewById(R.id.tvArea);

        tvImagesFound = findViewById(R.id.tvImagesFound);

        tvStore.setText(store);
        tvArea.setText(description);

        etworkDone = findViewById(R.id.etworkDone);
        etPartsInventory = findViewById(R.id.etPartsInventory);
        etNotes = findViewById(R.id.etNotes);
        etHours = findViewById(R.id.etHours);
        etMinutes = findViewById(R.id.etMinutes);
        rateGroup = findViewById(R.id.rgDayNight);
        etmaterial = findViewById(R.id.etmaterial);
        etother = findViewById(R.id.etother);
        tvRecordedDate = findViewById(R.id.tvRecordedDate);
        etAuthorizedBy = findViewById(R.id.etAuthorizedBy);
        btnTakePicture = findViewById(R.id.btnTakePicture);

        // This is registered before values is created, so it relies on no button being checked
        // until values is assigned below.
        rateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                View vRadioButton = rateGroup.findViewById(checkedId);
                int index = rateGroup.indexOfChild(vRadioButton);

                // Position 0 in the group means Day; every other position, including -1 when no
                // child matches, means Night.
                values.rate = (index == 0) ? "Day" : "Night";

            }

        });

        imageCount = 0;

        values = new CurrentValues();

        // Fills values in place. Any field it does not set keeps its default from CurrentValues.
        DBUtilities.getMaintenanceValues(taskID, values);

        etworkDone.setText(values.workDone);
        etPartsInventory.setText(values.partsInventory);
        etNotes.setText(values.notes);
        etHours.setText(String.valueOf(values.hours));
        etMinutes.setText(String.valueOf(values.minutes));

        // Any rate other than exactly "Day" checks the Night button. Checking a button also fires
        // the listener above, which writes the same rate back.
        if (values.rate.equals("Day")) {
            RadioButton rbDay = (RadioButton) rateGroup.getChildAt(0);
            rbDay.setChecked(true);
        } else {
            RadioButton rbNight = (RadioButton) rateGroup.getChildAt(1);
            rbNight.setChecked(true);
        }

        etmaterial.setText(String.valueOf(values.material));
        etother.setText(String.valueOf(values.other));

        etAuthorizedBy.setText(values.AuthorizedBy);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Taken once, when the screen is created, and reused by every later save.
        // CompletedDateTime is therefore the time the screen opened, not the time of saving.
        timeStamp = sdf.format(new Date());

        tvRecordedDate.setText(String.format("Recorded : %s", timeStamp));

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Recounted on every resume, so coming back from the camera updates the total shown.
        imageCount = Utilities.getImageCount(taskID, storeNumber, areaID, itemID);
        tvImagesFound.setText(String.format("Images to Upload : %d", imageCount));

    }

    public void takePicture(View v) {

        // Saving first stores the current form edits before the camera takes over the screen.
        saveData();

        // The capture goes through Utilities.takeAPicture, with this activity passed in.
        Utilities.takeAPicture(taskID, storeNumber, areaID, itemID, activity);

    }

    public void saveAndReturn(View v) {

        saveData();
        finish();

    }

    public void showDownloads(View v) {

        Intent intent = new Intent(this, ShowThisDownloadsActivity.class);
        intent.putExtra("Worktask", taskID);
        startActivity(intent);

    }

    private void saveData() {

        values.taskID = this.taskID;
        values.workDone = etworkDone.getText().toString().trim();
        values.partsInventory = etPartsInventory.getText().toString().trim();
        values.notes = etNotes.getText().toString().trim();

        // An empty field becomes 0. Text that does not parse, such as "1.5" for hours, throws
        // NumberFormatException, which nothing here catches, so DBUtilities.saveMaintenance is
        // never reached.
        values.hours = etHours.getText().toString().trim().length() > 0 ?
                Integer.parseInt(etHours.getText().toString().trim()) : 0;

        values.minutes = etMinutes.getText().toString().trim().length() > 0 ?
                Integer.parseInt(etMinutes.getText().toString().trim()) : 0;

        values.material = etmaterial.getText().toString().trim().length() > 0 ?
                Double.parseDouble(etmaterial.getText().toString().trim()) : 0;

        values.other = etother.getText().toString().trim().length() > 0 ?
                Double.parseDouble(etother.getText().toString().trim()) : 0;

        values.AuthorizedBy = etAuthorizedBy.getText().toString().trim();

        // Stores the time stamp taken in onCreate.
        values.CompletedDateTime = timeStamp;

        DBUtilities.saveMaintenance(values);

    }

    @Override
    public void onBackPressed() {
        // Finishes without calling saveData, so unsaved edits are dropped.
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            //What to do when the menu item is selected.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only the base handling runs; the image count shown is refreshed by onResume instead.
        super.onActivityResult(requestCode, resultCode, intent);

    }

    // Private members
    private static final int CAPTURE_IMAGE_REQUEST = 1;

    /**
     * Starts the camera only if some app handles the capture intent and the image file could be
     * created. An IOException leaves imageFile null, so nothing starts and no message is shown.
     */
    public void takeAPicture(String worktaskID, String storeNumber, Integer areaID, Integer itemID) {

        // Create the capture image intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Check for a camera
        if (intent.resolveActivity(getPackageManager()) != null) {

            // Create the File for the image to be saved in.
            File imageFile = null;

            try {
                imageFile = Utilities.createImageFile(worktaskID, storeNumber, areaID, itemID);
            } catch (IOException ignored) {
            }

            if (imageFile != null) {

                Uri photoURI = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);

            }

        }

    }

    /**
     * Holds the defaults used for any field the database does not fill: empty strings, zeros and a
     * rate of "Day".
     */
    public static final class CurrentValues {

        public String taskID = "";
        public String workDone = "";
        public String partsInventory = "";
        public String notes = "";
        public Integer hours = 0;
        public Integer minutes = 0;
        public String rate = "Day";
        public double material = 0;
        public double other = 0;
        public String AuthorizedBy = "";
        public String CompletedDateTime = "";

    }

}

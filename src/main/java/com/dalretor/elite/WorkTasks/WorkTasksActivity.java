package com.dalretor.elite.WorkTasks;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.MainActivity;
import com.dalretor.elite.R;

public class WorkTasksActivity extends AppCompatActivity {

    private Button btnUpdate;
    private Button btnShow;
    private Button btnDownloads;
    private Button btnSend;
    private Button btnSearch;
    private EditText etStore;
    /**
     * Read once in onResume. The update dialog's callback reuses this value and does not check the
     * network again.
     */
    private boolean connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_tasks);
        setTitle("Work Tasks - " + MainActivity._username);

        btnUpdate = findViewById(R.id.buttonUpdateWorkTasks);
        btnShow = findViewById(R.id.buttonShowWorkTasks);
        btnDownloads = findViewById(R.id.buttonShowDownloads);
        btnSend = findViewById(R.id.buttonSendWorkTasks);
        btnSearch = findViewById(R.id.buttonSearchByStore);
        etStore = findViewById(R.id.editTextStore);

        // Keeps search enabled only while the store box holds at least one character besides
        // spaces.
        etStore.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                if (s.toString().trim().length()!=0) {
                    btnSearch.setEnabled(true);
                    btnSearch.setTextColor(Color.BLACK);
                } else {
                    btnSearch.setEnabled(false);
                    btnSearch.setTextColor(Color.RED);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {   }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // determine if network is available
        connected = Utilities.isNetworkConnected();

        // parse the value to handler to enable and disable buttons
        enableButtons(connected);

        // clear focus from store number textbox
        etStore.clearFocus();
    }

    /**
     * Sets each button's enabled state and colours it black when enabled, red when disabled.
     * Search is first set from the task count and then forced off at the end if the store box is
     * empty.
     */
    private void enableButtons(boolean connected) {
        // update & send WorkTasks button disabled if offline
        btnUpdate.setEnabled(connected);
        btnSend.setEnabled(connected);

        // make the buttons red if enabled = false
        if (btnUpdate.isEnabled())
            btnUpdate.setTextColor(Color.BLACK);
        else
            btnUpdate.setTextColor(Color.RED);

        if (btnSend.isEnabled())
            btnSend.setTextColor(Color.BLACK);
        else
            btnSend.setTextColor(Color.RED);

        // show, downloads & search buttons disabled if no worktasks or no downloads
        long count = DBUtilities.getWorkTaskCount(MainActivity._username); // get count of work tasks assigned for user
        long downloadCount = Utilities.getDownloadCount(MainActivity._downloadDirectory); // get count of downloads

        btnShow.setEnabled(count > 0);
        btnDownloads.setEnabled(downloadCount > 0);
        btnSearch.setEnabled(count > 0);
        // The store box can take focus only when the user has work tasks to search.
        etStore.setFocusable(count > 0);

        // make the buttons red if enabled = false
        if (btnShow.isEnabled()) {
            btnShow.setTextColor(Color.BLACK);
            btnSearch.setTextColor(Color.BLACK);
        } else {
            btnShow.setTextColor(Color.RED);
            btnSearch.setTextColor(Color.RED);
        }

        if (btnDownloads.isEnabled())
            btnDownloads.setTextColor(Color.BLACK);
        else
            btnDownloads.setTextColor(Color.RED);

        // send WorkTasks disabled if offline or no completed worktasks
        count = DBUtilities.getCompletedWorkTaskCount(MainActivity._username);
        btnSend.setEnabled(connected && count > 0);

        if (btnSend.isEnabled())
            btnSend.setTextColor(Color.BLACK);
        else
            btnSend.setTextColor(Color.RED);

        // repeat for search button by store
        if (etStore.getText().toString().trim().length() < 1) {
            btnSearch.setEnabled(false);
            btnSearch.setTextColor(Color.RED);
        }
    }

    /**
     * Runs the host update on a background thread behind a non-cancellable dialog. The user cannot
     * press other buttons until the UI-thread callback re-evaluates them and dismisses it.
     */
    public void updateWorkTasks(View view) {
        // Show Progress Dialog Whilst Update Work is Happening - runs in background thread
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.layout_update_worktasks);
        final AlertDialog update_dialog = builder.create();

        // create a background thread
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Utilities.updateWorkTasks(); // update workTasks from host

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the connected flag from the last onResume, not a fresh check.
                        enableButtons(connected); // parse network connected state to determine whether buttons are enabled
                        update_dialog.dismiss(); // dismiss the progress dialog
                    }
                });
            }
        });

        // Shown before the thread starts, so the dismiss posted by the thread always comes after
        // show.
        update_dialog.show(); // show the update progress dialog
        thread.start(); // start the background thread
    }

    public void showWorkTasks(View view) {
        Intent intent = new Intent(this, ListWorkTasksActivity.class);

        // pass storeNumber to intent to return filtered list, if applicable
        intent.putExtra("StoreNumber", "0"); // pass value of 0 to return all worktask for user
        startActivity(intent);
    }

    public void showDownloads(View view) {
        Intent intent = new Intent(this, ShowDownloadsActivity.class);
        // The downloads list is always opened with an empty work task value from here.
        intent.putExtra("Worktask","");
        startActivity(intent);
    }

    public void searchByStore(View view) {
        Intent intent = new Intent(this, ListWorkTasksActivity.class);

        // pass etStoreNumber value to intent to return filtered list, if applicable
        intent.putExtra("StoreNumber", etStore.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Sends completed inspections, then completed maintenance, then refreshes work tasks, one
     * after another on a single background thread. Afterwards only show, send and downloads are
     * re-evaluated, while update and search keep their current state.
     */
    public void sendCompletedWorkTasks(View view) {
        // Show Progress Dialog Whilst Sending Completed is Happening - runs in background thread
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.layout_send_completed_worktasks);

        final AlertDialog send_completed_dialog = builder.create();

        // create a background thread
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Utilities.sendCompletedInspections(); // send completed inspections for user
                Utilities.sendCompletedMaintenance(); // send completed maintenance for user
                Utilities.updateWorkTasks(); // update worktasks

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // enable and disable buttons according to DB state
                        long count = DBUtilities.getWorkTaskCount(MainActivity._username);
                        btnShow.setEnabled(count > 0); // enable show function if worktasks in db

                        if (btnShow.isEnabled())
                            btnShow.setTextColor(Color.BLACK);
                        else
                            btnShow.setTextColor(Color.RED);

                        // send worktasks button disabled if no completed worktasks
                        count = DBUtilities.getCompletedWorkTaskCount(MainActivity._username);
                        btnSend.setEnabled(count > 0);

                        if (btnSend.isEnabled())
                            btnSend.setTextColor(Color.BLACK);
                        else
                            btnSend.setTextColor(Color.RED);

                        // downloads button disabled if no downloads
                        long downloadCount = Utilities.getDownloadCount(MainActivity._downloadDirectory); // get count of downloads

                        btnDownloads.setEnabled(downloadCount > 0);

                        if (btnDownloads.isEnabled())
                            btnDownloads.setTextColor(Color.BLACK);
                        else
                            btnDownloads.setTextColor(Color.RED);

                        send_completed_dialog.dismiss(); // dismiss the progress dialog
                    }
                });
            }
        });

        // Shown before the thread starts, so the dismiss posted by the thread always comes after
        // show.
        send_completed_dialog.show(); // show the progress dialog
        thread.start(); // start the background thread
    }

}

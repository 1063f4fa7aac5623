/*
 * Screen for the images in MainActivity._photoDirectory, with buttons to review or upload them.
 * Each resume recounts the images and relabels, enables or disables both buttons, so deletions
 * made in ReviewImagesActivity show on return. Uploading runs Utilities.uploadImages on a worker
 * thread behind a dialog that cannot be cancelled, then posts back to the UI thread to report the
 * count, refresh the buttons and close the dialog.
 */
package com.dalretor.elite.Images;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.MainActivity;
import com.dalretor.elite.R;

public class ImagesActivity extends AppCompatActivity {

    Button btnReview, btnUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        this.setTitle("Work Tasks / Images");
        //get buttons
        btnReview = findViewById(R.id.btnReviewImages);
        btnUpload = findViewById(R.id.btnuploadImages);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.setButtons();
    }

    //set the button states
    private void setButtons() {
        // With 3 images both buttons read "Review 3 Image(s)" and "Upload 3 Image(s)" and are
        // enabled in black. With 0 they are disabled and shown in red.
        int count = Utilities.getImageCount(MainActivity._photoDirectory);

        btnReview.setText(String.format("Review %d Image(s)", count));
        btnUpload.setText(String.format("Upload %d Image(s)", count));

        //set buttons
        btnReview.setEnabled(count > 0);
        btnUpload.setEnabled(count > 0);

        if(btnReview.isEnabled()){
            btnReview.setTextColor(Color.BLACK);
        }
        else{
            btnReview.setTextColor(Color.RED);
        }

        if(btnUpload.isEnabled()){
            btnUpload.setTextColor(Color.BLACK);
        }
        else{
            btnUpload.setTextColor(Color.RED);
        }
    }

    //preview the images
    @SuppressLint("ShowToast")
    public void reviewImages(View view){
        startActivity(new Intent(this, ReviewImagesActivity.class));
    }

    //Upload the images
    @SuppressLint("ShowToast")
    public void uploadImages(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog is not cancelable, the Back key cannot close it while the upload
        // runs; only the posted completion dismisses it.
        builder.setCancelable(false);

        builder.setView(R.layout.layout_upload_images);

        final AlertDialog uploadDialog = builder.create();

        Thread uploadThread = new Thread(new Runnable() {
            public void run() {

                //upload the images
                final int imageCount = Utilities.uploadImages();

                // The Toast, setButtons and dismiss all touch views, so they run on the UI thread
                // and not on the worker.
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        //show the number of images uploaded
                        Toast.makeText(getApplicationContext(), String.format("%d Image(s) uploaded", imageCount),
                                Toast.LENGTH_SHORT).show();

                        //reset the buttons
                        setButtons();

                        uploadDialog.dismiss();
                    }
                });
            }
        });

        // The dialog is shown before the worker starts, and the completion is posted back to this
        // thread, so dismiss can never come before show.
        uploadDialog.show();

        uploadThread.start();
    }

}

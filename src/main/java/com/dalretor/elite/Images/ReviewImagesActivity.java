/*
 * Lists images with a preview action and a delete action on each row. Utilities.getImageList fills
 * three parallel lists (file paths, captions and bitmaps) that ImageListAdapter displays, and they
 * are rebuilt on each resume. A row button finds its row index by walking up to the ListView. It
 * then either opens ShowImageActivity with that row's path or, after the user answers Yes, removes
 * the file and refills the lists in place.
 */
package com.dalretor.elite.Images;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.R;

import java.util.ArrayList;

public class ReviewImagesActivity extends AppCompatActivity {

    ListView listView;

    ImageListAdapter imageListAdapter;

    ArrayList<String> imageNameArray = new ArrayList<> ();    //image file paths
    ArrayList<String> imageInfoArray = new ArrayList<> ();
    ArrayList<Bitmap> imagePhotosArray = new ArrayList<> ();

    private  DialogInterface.OnClickListener dialogClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_images);
        this.setTitle("Work Tasks / Review Images");
        // Runs once for each creation of the activity, before the first onResume fills the list.
        Utilities.cleanImages();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //initialize image listview
        //clear the images
        this.imageNameArray.clear();
        this.imageInfoArray.clear();
        this.imagePhotosArray.clear();

        // The new adapter is built over the just-emptied lists, and getImageList then fills those
        // same lists. Index i in each list refers to the same image.
        imageListAdapter = new ImageListAdapter(ReviewImagesActivity.this, imageNameArray, imageInfoArray, imagePhotosArray);

        listView = findViewById(R.id.ImagesListView);

        listView.setAdapter(imageListAdapter);

        Utilities.getImageList(this.imageNameArray, this.imageInfoArray, this.imagePhotosArray);

    }

    //preview an image
    @SuppressLint("ShowToast")
    public void previewImage(View v){

        // This lookup works only if the button is a direct child of a ConstraintLayout row whose
        // parent is the ListView; any other nesting makes a cast throw ClassCastException.
        ConstraintLayout vwParentRow = (ConstraintLayout) v.getParent();

        ListView listView = (ListView) vwParentRow.getParent();

        int position = listView.getPositionForView(vwParentRow);

        String photofilePath = imageNameArray.get(position);

        Intent i = new Intent(this, ShowImageActivity.class);
        // ShowImageActivity reads the path back under this same "photoName" key.
        i.putExtra("photoName", photofilePath);

        startActivity(i);

    }

    //Delete an image
    public void deleteImage(View v){

        ConstraintLayout vwParentRow = (ConstraintLayout) v.getParent();

        ListView listView = (ListView) vwParentRow.getParent();

        final int position = listView.getPositionForView(vwParentRow);

        // The path is captured when the button is tapped, so the confirmation removes the row that
        // was tapped.
        final String imagePath = imageNameArray.get(position);

        // One listener serves both buttons. Only the positive button acts; "No" just lets the
        // dialog close.
        dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == AlertDialog.BUTTON_POSITIVE){
                    try{
                        //remove the specific image from the device photo directory
                        Utilities.removeImage(imagePath);

                        //get the new image list
                        ReviewImagesActivity.this.runOnUiThread(new Runnable() {
                            public void run() {

                                imageNameArray.clear();
                                imageInfoArray.clear();
                                imagePhotosArray.clear();

                                Utilities.getImageList(imageNameArray, imageInfoArray, imagePhotosArray);
                                imageListAdapter.notifyDataSetChanged();

                            }
                        });

                    }catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Image Could Not Be Deleted", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this image ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener);

        AlertDialog dialog = builder.create();

        dialog.show();

        // getButton returns the dialog's buttons only after show(), so the styling comes after it.
        // Focus moves to "No", so a key press without a tap does not delete.
        int color = ContextCompat.getColor(this, R.color.go_green);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

        Button btnNo =  dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNo.setFocusable(true);
        btnNo.setFocusableInTouchMode(true);
        btnNo.requestFocus();

    }

}

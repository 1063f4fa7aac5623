/*
 * Displays a single image. It reads the file path from the "photoName" extra set by
 * ReviewImagesActivity, loads it with Utilities.getImageBitmap and puts the bitmap in the
 * ImageView.
 */
package com.dalretor.elite.Images;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.R;

public class ShowImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        //get image view
        ImageView ivImage = findViewById(R.id.ivImage);

        this.setTitle("Image Preview");

        //get path passed in intent
        Intent i = getIntent();

        // getStringExtra returns null when the extra is missing, and that value is passed straight
        // to getImageBitmap.
        String filePath = i.getStringExtra("photoName");

        Bitmap imageBitmap = Utilities.getImageBitmap(filePath);

        //show the image
        ivImage.setImageBitmap(imageBitmap);
    }
}

/*
 * Supplies ListView rows that show an image bitmap and a caption, drawn from three parallel lists
 * given by the caller. ArrayAdapter is built on the names list, so that list sets the row count,
 * while getView reads the caption and bitmap at the same position from the other two lists. All
 * three lists must therefore stay the same length and order.
 */
package com.dalretor.elite.Images;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretor.elite.R;

import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter {

    private final Activity context;
    private final ArrayList<String> imageNameArray;
    private final ArrayList<String> imageInfoArray;
    private final ArrayList<Bitmap> imagePhotoArray;


    public ImageListAdapter(Activity context, ArrayList<String> ImageNames, ArrayList<String> ImageInfo, ArrayList<Bitmap> ImagePhotos) {

        super(context, R.layout.image_row, ImageNames);
        this.context = context;
        this.imageNameArray = ImageNames;
        this.imageInfoArray = ImageInfo;
        this.imagePhotoArray = ImagePhotos;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a new row on every call instead of reusing convertView. With a null root,
        // attachToRoot has no effect and the layout params of the row's XML root are not applied.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.image_row, null, true);

        ImageView imgView = rowView.findViewById(R.id.ivPhoto);
        TextView txtName = rowView.findViewById(R.id.tvName);

        txtName.setText(imageInfoArray.get(position));
        imgView.setImageBitmap(imagePhotoArray.get(position));

        return rowView;
    }
}

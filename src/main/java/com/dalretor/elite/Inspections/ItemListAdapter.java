/*
 * Binds two parallel lists to list rows: a name list for the text and a list of drawable resource
 * IDs for the status icon at the same index. The lists are kept by reference, so entries the
 * caller adds after construction show up in later rows. getView inflates a fresh one_button_row
 * for each position.
 */
package com.dalretor.elite.Inspections;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretor.elite.R;

import java.util.ArrayList;

public class ItemListAdapter extends ArrayAdapter {
        private final ArrayList<String> itemNameArray;
        /**
         * Entries are drawable resource IDs, and this list must be at least as long as
         * itemNameArray, or get(position) throws.
         */
        private final ArrayList<Integer> itemCompleteArray;
        private final Activity context;

        public ItemListAdapter(Activity context, ArrayList<String> itemNameArrayParam, ArrayList<Integer> itemCompleteArrayParam) {
            // The name list given to the superclass sets the row count, so the status list is
            // never used to size the view.
            super(context, R.layout.one_button_row, itemNameArrayParam);
            this.context = context;
            this.itemNameArray = itemNameArrayParam;
            this.itemCompleteArray = itemCompleteArrayParam;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call, and with a null root the attach flag has no
            // effect.
            View rowView = inflater.inflate(R.layout.one_button_row, null, true);

            TextView titleText = rowView.findViewById(R.id.tvName);
            ImageView imageView = rowView.findViewById(R.id.ivComplete);

            String itemName = itemNameArray.get(position);
            Integer itemStatus = itemCompleteArray.get(position);
            titleText.setText(itemName);
            // The status value is applied directly as an image resource ID.
            imageView.setImageResource(itemStatus);

            return rowView;
        }

    }

/*
 * Binds two parallel lists to list rows, using names for the text and drawable resource IDs for
 * the status icon at the same index. getView inflates two_button_row_repair and fills its tvNameR
 * and ivCompleteR views. The list given to the superclass decides the row count, and the lists are
 * kept by reference.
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

public class RepairListAdapter extends ArrayAdapter {
        private final ArrayList<String> repairsNameArray;
        /**
         * Entries are drawable resource IDs, and this list must be at least as long as the name
         * list.
         */
        private final ArrayList<Integer> repairsCompleteArray;
        private final Activity context;

        public RepairListAdapter(Activity context, ArrayList<String> repairsNameArrayParam, ArrayList<Integer> repairsCompleteArrayParam) {
            // Because getView is overridden and inflates its own layout, the layout passed here is
            // not used for rows; the name list passed here sets the row count.
            super(context, R.layout.worktasklistview_row, repairsNameArrayParam);
            this.context = context;
            this.repairsNameArray = repairsNameArrayParam;
            this.repairsCompleteArray = repairsCompleteArrayParam;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A fresh row is inflated for every position, and with a null root the attach flag has
            // no effect.
            View rowView = inflater.inflate(R.layout.two_button_row_repair, null, true);

            TextView titleText = rowView.findViewById(R.id.tvNameR);
            ImageView imageView = rowView.findViewById(R.id.ivCompleteR);

            String repairName = repairsNameArray.get(position);
            Integer repairStatus = repairsCompleteArray.get(position);
            titleText.setText(repairName);
            // The status value is applied directly as an image resource ID.
            imageView.setImageResource(repairStatus);

            return rowView;
        }

    }

/*
 * Turns two parallel lists into list rows. For each position it inflates a two_button_row_verify
 * row, shows the name at that position, and sets the row's image from the entry at the same
 * position in the second list. The base ArrayAdapter is given the names list, so the row count
 * follows that list.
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

public class VerifyListAdapter extends ArrayAdapter {

    private final Activity context;
    private final ArrayList<String> verifyNameArray;
    /**
     * Must be at least as long as the names list, because getView reads both lists at the same
     * position. Each value is used as a drawable resource ID.
     */
    private final ArrayList<Integer> verifyCompleteArray;

    public VerifyListAdapter(Activity context, ArrayList<String> verifyNameArray, ArrayList<Integer> verifyCompleteArray) {
        super(context, R.layout.worktasklistview_row, verifyNameArray);

        this.context = context;
        this.verifyNameArray = verifyNameArray;
        this.verifyCompleteArray = verifyCompleteArray;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view passed in is never reused.
        View rowView = inflater.inflate(R.layout.two_button_row_verify, null, true);

        TextView tvItem = rowView.findViewById(R.id.tvNameV);
        ImageView ivComplete = rowView.findViewById(R.id.ivCompleteV);

        tvItem.setText(verifyNameArray.get(position));
        ivComplete.setImageResource(verifyCompleteArray.get(position));

        return rowView;

    }

}

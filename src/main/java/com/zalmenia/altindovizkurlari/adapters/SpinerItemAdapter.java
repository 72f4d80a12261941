/*
 * Supplies the converter spinner's rows from a list of ModelItemSpinner. A layout is inflated only
 * when Android passes no view to reuse; a reused view already has the icon and text views, so only
 * their values are reset. BaseAdapter's default getDropDownView calls getView, so the open list
 * uses the same row layout.
 */
package com.zalmenia.altindovizkurlari.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenia.altindovizkurlari.R;
import com.zalmenia.altindovizkurlari.models.ModelItemSpinner;

import java.util.ArrayList;

/** The converter's spinner: each item's icon and name in a hesapla_snipper_item row. */
public class SpinerItemAdapter extends BaseAdapter {
    Context nContext;
    ArrayList<ModelItemSpinner> items;

    public SpinerItemAdapter(Context nContext, ArrayList<ModelItemSpinner> items) {
        this.nContext = nContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ModelItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they identify a row only as long as the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view gets its final parent from the spinner, so it is inflated with attachToRoot
        // false.
        if (convertView == null)
            convertView = LayoutInflater.from(nContext).inflate(R.layout.hesapla_snipper_item, parent, false);
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(items.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.txtAdi)).setText(items.get(position).getAdi());
        return convertView;
    }
}

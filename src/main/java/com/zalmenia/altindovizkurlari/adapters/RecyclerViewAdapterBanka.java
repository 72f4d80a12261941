/*
 * Keeps the base adapter's row layout and binding for one bank's rates and replaces only the
 * click. Every row opens ActivityHesaplamaBanka, whatever its listing type.
 */
package com.zalmenia.altindovizkurlari.adapters;

import android.content.Context;
import android.content.Intent;

import com.zalmenia.altindovizkurlari.activitys.ActivityHesaplamaBanka;
import com.zalmenia.altindovizkurlari.models.ModelGenel;

import java.util.ArrayList;

/** Rows of one bank's rates; a row opens the bank converter on its item. */
public class RecyclerViewAdapterBanka extends RecyclerViewAdapterAltin {
    public RecyclerViewAdapterBanka(Context nContext, ArrayList<Object> items) {
        super(nContext, items);
    }

    @Override
    void SatirTiklandi(ModelGenel model) {
        Intent intent = new Intent(nContext, ActivityHesaplamaBanka.class);
        // The bank's index and the row's code let the bank converter reload the same bank and
        // select this item again.
        intent.putExtra("indeks", model.getBankaIndex());
        intent.putExtra("kur", model.getKod());
        nContext.startActivity(intent);
    }
}

package com.zalmenia.altindovizkurlari.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of the Bitcoin, Borsa and Endeks lists, whose items have no buy value: RecyclerViewAdapterAltin
 * hides it, and these rows open nothing but Bitcoin's converter.
 */
public class RecyclerViewAdapterBorsa extends RecyclerViewAdapterAltin {
    public RecyclerViewAdapterBorsa(Context nContext, ArrayList<Object> items) {
        super(nContext, items);
    }
}

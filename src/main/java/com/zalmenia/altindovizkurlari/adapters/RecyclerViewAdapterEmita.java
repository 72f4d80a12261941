package com.zalmenia.altindovizkurlari.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of the Emtia list; they open no converter.
 */
public class RecyclerViewAdapterEmita extends RecyclerViewAdapterAltin {
    public RecyclerViewAdapterEmita(Context nContext, ArrayList<Object> items) {
        super(nContext, items);
    }
}

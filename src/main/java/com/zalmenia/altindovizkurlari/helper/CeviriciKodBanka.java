/*
 * Fills the converter with one bank's items instead of the market lists. KodStart binds the views
 * before starting BWorker, and Adres names the banks address in place of the inherited one.
 * VeriIsler takes the reply's array, the element at indeks and its "data" array, and turns each
 * entry into a ModelGenel appended to dovizArray. It notes the entry whose code equals secilenKod,
 * points itemsData at that list and calls DataYuklendi. A reply that cannot be read this way skips
 * DataYuklendi, and the loading overlay is hidden in both cases.
 */
package com.zalmenia.altindovizkurlari.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zalmenia.altindovizkurlari.R;
import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.models.ModelGenel;

import org.json.JSONArray;

/**
 * The converter for one bank: CeviriciKod's views and conversion over the items of the bank at
 * indeks in the banks address's array, starting on the item whose code is kur.
 */
public class CeviriciKodBanka extends CeviriciKod {
    int indeks;

    public CeviriciKodBanka(View root, Context nContext, int indeks, String kur) {
        // Bank items are passed as the Doviz type.
        super(root, nContext, kur, EnumListelemeTipi.Doviz);
        this.indeks = indeks;
    }

    public void KodStart() {
        // The views must exist before the worker's result arrives, because VeriIsler uses
        // conLoading.
        ViewBagla();
        new BWorker().execute();
    }

    @Override
    String Adres() {
        return nContext.getResources().getString(R.string.server_url_banks);
    }

    @Override
    void VeriIsler(String result) {
        try {
            // With indeks 1, a reply shaped [{...}, {"data": [{"code": "USD", ...}]}] yields the
            // USD entry.
            JSONArray data = new JSONArray(result).getJSONObject(indeks).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                ModelGenel item = new ModelGenel();
                item.setKod(data.getJSONObject(i).getString("code"));
                item.setAdi(data.getJSONObject(i).getString("name"));
                item.setAlis(data.getJSONObject(i).getString("buy"));
                item.setSatis(data.getJSONObject(i).getString("sell"));
                item.setBankaIndex(indeks);
                dovizArray.add(item);
                // If no code matches, secilenIndex keeps its earlier value; if several match, the
                // last one wins.
                if (item.getKod().equals(secilenKod)) secilenIndex = i;
            }
            // itemsData is the same list object as dovizArray, not a copy.
            itemsData = dovizArray;
            DataYuklendi();
        } catch (Exception ex) {
            // Bad JSON, an indeks past the array's end or a missing key all end up here.
            Log.d("asd", ex.getMessage());
        }
        conLoading.setVisibility(View.GONE);
    }
}

/*
 * Filters items by a search query: an item is kept when its name or its code contains the query,
 * ignoring case and treating dotless "ı" as "i". Both methods apply the same rule and keep the
 * input order; the first takes an untyped list and casts each element to ModelGenel, the second
 * takes a typed list.
 */
package com.zalmenia.altindovizkurlari.helper;

import android.util.Log;

import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.models.ModelGenel;

import java.util.ArrayList;

public class AramaFiltreleme {


    //Gelen Listeyi Filtreliyoruz
    public ArrayList<Object> Filtrele(ArrayList<Object> list, String aramaText, EnumListelemeTipi listelemeTipi) {

        // An empty query returns a new list holding every element; aramaText must not be null, or
        // isEmpty throws.
        if (aramaText.isEmpty()) {
            return new ArrayList<>(list);
        }
        ArrayList<Object> _filteredList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // Any element that is not a ModelGenel throws ClassCastException and aborts the whole
            // filter.
            ModelGenel genel = (ModelGenel) list.get(i);
            aramaText = aramaText.toLowerCase().replace("ı", "i");
            // The query and both item fields are lowercased and dotless "ı" is mapped to "i"
            // before the substring test.
            if (genel.getAdi().toLowerCase().replace("ı", "i").contains(aramaText) || genel.getKod().toLowerCase().replace("ı", "i").contains(aramaText)) {
                Log.d("asd", "girdi");
                _filteredList.add(list.get(i));
            }
        }

        return _filteredList;

    }

    //Gelen Listeyi Filtreliyoruz
    public ArrayList<ModelGenel> FiltreleAlarm(ArrayList<ModelGenel> list, String aramaText, EnumListelemeTipi listelemeTipi) {

        if (aramaText.isEmpty()) {
            return new ArrayList<>(list);
        }
        ArrayList<ModelGenel> _filteredList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ModelGenel genel = list.get(i);
            aramaText = aramaText.toLowerCase().replace("ı", "i");
            if (genel.getAdi().toLowerCase().replace("ı", "i").contains(aramaText) || genel.getKod().toLowerCase().replace("ı", "i").contains(aramaText)) {
                Log.d("asd", "girdi");
                _filteredList.add(list.get(i));
            }
        }

        return _filteredList;

    }
}

package com.zalmenia.altindovizkurlari.helper;

import android.content.Context;

import com.zalmenia.altindovizkurlari.R;

/** Picks the icons of the converter's spinner rows by an item's code. */
public class StringIslemleri {
    Context nContext;

    public StringIslemleri(Context nContext) {
        this.nContext = nContext;
    }

    /** The drawable named after the lowercased code, for example "USD" to usd; 0 when none. */
    public int DovizIconlari(String kod) {
        return nContext.getResources().getIdentifier(kod.toLowerCase().replace("ı", "i"), "drawable", nContext.getPackageName());
    }

    /** Like DovizIconlari, with the gram icon for a gold code that has no drawable of its own. */
    public int AltinIcon(String kod) {
        int resId = DovizIconlari(kod);
        return resId != 0 ? resId : R.drawable.ic_gram_icon;
    }
}

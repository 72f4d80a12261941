package com.zalmenia.altindovizkurlari.models;

/** One entry of the converter's spinner: the item's name and its icon (0 for none). */
public class ModelItemSpinner {
    String adi;
    int icon;

    public ModelItemSpinner(String adi, int icon) {
        this.adi = adi;
        this.icon = icon;
    }

    public String getAdi() { return adi; }
    public int getIcon() { return icon; }
}

package com.zalmenia.altindovizkurlari.models;

import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;

/**
 * One rate row: a market item or one of a bank's items. Items with no buy value leave alis null.
 */
public class ModelGenel {
    /**
     * All values stay as the text received; nothing here parses or formats them.
     */
    String kod, adi, zaman, alis, satis, yuzde;
    /**
     * Only the sign of yon is read: positive shows the rising arrow and colour, negative the
     * falling ones, and zero neither.
     */
    int yon;
    EnumListelemeTipi listelemeTipi;
    /**
     * CeviriciKodBanka sets this to the bank's position in the reply; anywhere it is not set, it
     * stays 0.
     */
    int bankaIndex;

    public String getKod() { return kod; }
    public void setKod(String kod) { this.kod = kod; }
    public String getAdi() { return adi; }
    public void setAdi(String adi) { this.adi = adi; }
    public String getZaman() { return zaman; }
    public void setZaman(String zaman) { this.zaman = zaman; }
    public String getAlis() { return alis; }
    public void setAlis(String alis) { this.alis = alis; }
    public String getSatis() { return satis; }
    public void setSatis(String satis) { this.satis = satis; }
    public String getYuzde() { return yuzde; }
    public void setYuzde(String yuzde) { this.yuzde = yuzde; }
    public int getYon() { return yon; }
    public void setYon(int yon) { this.yon = yon; }
    public EnumListelemeTipi getListelemeTipi() { return listelemeTipi; }
    public void setListelemeTipi(EnumListelemeTipi listelemeTipi) { this.listelemeTipi = listelemeTipi; }
    public int getBankaIndex() { return bankaIndex; }
    public void setBankaIndex(int bankaIndex) { this.bankaIndex = bankaIndex; }
}

package com.zalmenia.altindovizkurlari.enums;

/**
 * Which market list an item belongs to; it also picks the converter's tab and a row's click.
 */
public enum EnumListelemeTipi {
    Doviz, Altin, Bitcoin, Borsa, Emita, Endex
}

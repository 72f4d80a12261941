/*
 * Runs both of AramaFiltreleme's search filters over the same three items. Each check is done
 * twice, once through Filtrele on a list of Object and once through FiltreleAlarm on a list of
 * ModelGenel. The test expects an empty query to return every item in order as a new list. A query
 * must match a name or a code in any letter case, and the uppercase "ALTIN" must find "Altın" with
 * its dotless ı. A query matching nothing gives an empty list.
 */
package com.zalmenia.altindovizkurlari;

import static org.junit.Assert.*;

import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.helper.AramaFiltreleme;
import com.zalmenia.altindovizkurlari.models.ModelGenel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search rules of the lists (Filtrele) and of FiltreleAlarm. */
@RunWith(RobolectricTestRunner.class)
public class AramaFiltrelemeTest {
    static ModelGenel item(String kod, String adi) {
        ModelGenel item = new ModelGenel();
        item.setKod(kod);
        item.setAdi(adi);
        return item;
    }

    static List<String> kodlar(List<?> items) {
        List<String> kodlar = new ArrayList<>();
        for (Object item : items) kodlar.add(((ModelGenel) item).getKod());
        return kodlar;
    }

    final ArrayList<ModelGenel> liste = new ArrayList<>(Arrays.asList(item("GA", "Gram Altın"), item("USD", "ABD Doları"), item("GUMUS", "Gümüş")));
    /**
     * The same three item objects, held in a list typed as Object, as the lists pass them to
     * Filtrele.
     */
    final ArrayList<Object> nesneler = new ArrayList<>(liste);
    final AramaFiltreleme af = new AramaFiltreleme();

    /** Filtrele, the lists' search, or FiltreleAlarm, the same rules over ModelGenel. */
    List<?> ara(boolean alarm, String q) {
        return alarm ? af.FiltreleAlarm(liste, q, EnumListelemeTipi.Altin) : af.Filtrele(nesneler, q, EnumListelemeTipi.Altin);
    }

    @Test
    public void adVeyaKodIleBuyukKucukHarfFarketmedenSuzer() {
        for (boolean alarm : new boolean[]{false, true}) {
            List<?> hepsi = ara(alarm, "");
            assertEquals(Arrays.asList("GA", "USD", "GUMUS"), kodlar(hepsi));
            // Even the unfiltered result must be a different list from the input.
            assertNotSame(alarm ? liste : nesneler, hepsi);
            // "dolar" matches inside the name "ABD Doları", while "Usd" matches the code.
            assertEquals(Arrays.asList("USD"), kodlar(ara(alarm, "dolar")));
            assertEquals(Arrays.asList("USD"), kodlar(ara(alarm, "Usd")));
            assertEquals(Arrays.asList("GA"), kodlar(ara(alarm, "altın")));
            // This passes only if the comparison treats "I" and "ı" as the same letter, as in
            // Turkish.
            assertEquals(Arrays.asList("GA"), kodlar(ara(alarm, "ALTIN")));
            // No name or code contains "yen", so the result is empty.
            assertEquals(Arrays.asList(), kodlar(ara(alarm, "yen")));
        }
    }
}

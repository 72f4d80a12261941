/*
 * Drives MainActivity against a TestSunucu created and closed around each test. sekme builds the
 * activity on its first call, moves the pager to a tab, runs the looper and returns that tab's
 * page by its fragment tag. cek imitates a pull to refresh by reading SwipeRefreshLayout's private
 * listener through reflection and calling it. The tests cover the six tabs' rows and titles; a
 * refresh that replaces the rows; a bad reply and an unreachable server; where banners are
 * inserted; search by name or code; and which rows open the converter.
 */
package com.zalmenia.altindovizkurlari;

import static com.zalmenia.altindovizkurlari.TestSunucu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalmenia.altindovizkurlari.activitys.ActivityHesaplama;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The market screen: its six tabs, pull to refresh, banners, search and the rows' clicks. */
@RunWith(RobolectricTestRunner.class)
public class PiyasaTest {
    TestSunucu sunucu;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        sunucu = new TestSunucu();
    }

    @After
    public void tearDown() {
        sunucu.kapat();
    }

    /** Starts the market screen and shows the tab; returns the tab's page. */
    View sekme(int tab) {
        // The activity is built lazily, so a test can change sunucu.piyasa before the first load
        // reads it.
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        idle();
        // FragmentPagerAdapter's tag for the fragment at this position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
    }

    static RecyclerView liste(View sayfa) {
        return sayfa.findViewById(R.id.recyclerView);
    }

    /** What a pull on the list does: the spinner shows and the list's refresh listener runs. */
    static void cek(View sayfa) throws Exception {
        SwipeRefreshLayout swipe = sayfa.findViewById(R.id.swipeRefreshLayout);
        // mListener is a private field of the library class, so this depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a real pull does, so the test can check that the load
        // turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void altiSekmeSunucununSatirlariniGosterir() {
        // Every test item carries the same time, which each row shows last.
        String saat = " | 17.12.2026 10:00";
        String[][] beklenen = {
                {"ABD Doları | USD | Alış 34.20 | Satış 34.25 | ▲ %0.20" + saat, "Euro | EUR | Alış 37.05 | Satış 37.14 | ▼ %-0.21" + saat},
                {"Gram Altın | GA | Alış 2925.40 | Satış 2926.90 | ▲ %0.54" + saat, "Gümüş | GUMUS | Alış 33.75 | Satış 33.82 | %0.00" + saat},
                {"Bitcoin | BTC | Satış 101250.40 | ▲ %1.38" + saat, "Ethereum | ETH | Satış 3905.12 | ▼ %-1.14" + saat},
                {"Türk Hava Yolları | THYAO | Satış 296.25 | ▲ %1.28" + saat, "Aselsan | ASELS | Satış 71.40 | ▼ %-0.90" + saat},
                {"Brent Petrol | BRENT | Alış 73.10 | Satış 73.18 | ▲ %1.01" + saat, "Doğal Gaz | NG | Alış 3.291 | Satış 3.297 | ▼ %-1.64" + saat},
                {"BIST 100 | XU100 | Satış 10150.42 | ▲ %0.70" + saat, "S&P 500 | SPX | Satış 6051.25 | ▲ %0.27" + saat}};
        String[] basliklar = {"Döviz", "Altın", "Bitcoin", "Borsa", "Emtia", "Endeks"};
        // All six tabs are checked on the same activity.
        for (int tab = 0; tab < 6; tab++) {
            View sayfa = sekme(tab);
            assertEquals(basliklar[tab], ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getPageTitle(tab));
            assertEquals(Arrays.asList(beklenen[tab]), satirlar(liste(sayfa)));
            assertEquals(View.GONE, sayfa.findViewById(R.id.conLoading).getVisibility());
        }
    }

    @Test
    public void cekipYenilemeSatirlariDegistirirCogaltmaz() throws Exception {
        View sayfa = sekme(4);
        // Only Brent's sell value changes, so the refreshed row can be told apart.
        sunucu.piyasa = ORNEK.replace("73.18", "74.00");
        cek(sayfa);
        // The refresh spinner shows the load; the overlay stays hidden.
        assertEquals(View.GONE, sayfa.findViewById(R.id.conLoading).getVisibility());
        idle();
        // Still two rows: a refresh replaces the list and does not append to it.
        assertEquals(2, satirlar(liste(sayfa)).size());
        assertTrue(satirlar(liste(sayfa)).get(0).contains("Satış 74.00"));
        // The refresh spinner stops once the load has finished.
        assertFalse(((SwipeRefreshLayout) sayfa.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void bozukVeyaGelmeyenVerideYuklemeDurarSatirYok() throws Exception {
        // A non-JSON reply leaves the list with no adapter at all.
        sunucu.piyasa = "<html>bakım</html>";
        View sayfa = sekme(0);
        assertNull(liste(sayfa).getAdapter());
        assertEquals(View.GONE, sayfa.findViewById(R.id.conLoading).getVisibility());
        // With the server closed, the refresh cannot connect; the spinner must still stop and the
        // list stay without an adapter.
        sunucu.kapat();
        cek(sayfa);
        idle();
        assertFalse(((SwipeRefreshLayout) sayfa.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        assertNull(liste(sayfa).getAdapter());
    }

    @Test
    public void reklamlarIlkYerdenBaslayipAdimAdimGirer() {
        String[] kalemler = new String[12];
        // Twelve items K0 to K11, all with the same values.
        for (int i = 0; i < kalemler.length; i++) kalemler[i] = kalem("K" + i, "Kur " + i, "1", "2", "0", 0);
        sunucu.piyasa = piyasa(bolum("exchanges", kalemler));
        RecyclerView.Adapter<?> adapter = liste(sekme(0)).getAdapter();
        // 12 rows: banners at ITEMS_FIRST_AD and one ITEMS_PER_AD later, each counted in the list.
        assertEquals(14, adapter.getItemCount());
        Set<Integer> reklamlar = new HashSet<>();
        // Any view type other than 0, the row type, is a banner.
        for (int i = 0; i < adapter.getItemCount(); i++) if (adapter.getItemViewType(i) != 0) reklamlar.add(i);
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.ITEMS_FIRST_AD, MainActivity.ITEMS_FIRST_AD + MainActivity.ITEMS_PER_AD)), reklamlar);
        // This test's satirlar renders a banner row as "[reklam]".
        assertEquals("[reklam]", satirlar(liste(sekme(0))).get(MainActivity.ITEMS_FIRST_AD));
    }

    @Test
    public void aramaAdVeyaKodaGoreSuzerKapaninca() {
        View sayfa = sekme(1);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item shows because AramaItemGosterilsinmi starts true.
        assertTrue(toolbar.getMenu().findItem(R.id.app_bar_search).isVisible());
        SearchView arama = (SearchView) toolbar.getMenu().findItem(R.id.app_bar_search).getActionView();
        // The search view is expanded first so that the query reaches the list.
        arama.setIconified(false);
        // On the Altın tab "altın" matches only Gram Altın, by name.
        arama.setQuery("altın", false);
        idle();
        assertEquals(1, satirlar(liste(sayfa)).size());
        assertTrue(satirlar(liste(sayfa)).get(0).startsWith("Gram Altın | GA"));
        arama.setQuery("yok", false);
        // The list is laid out again so that counting its children reflects the filtered items.
        liste(sayfa).requestLayout();
        idle();
        assertEquals(Collections.emptyList(), satirlar(liste(sayfa)));
        // Collapsing the search brings back both rows.
        arama.setIconified(true);
        idle();
        assertEquals(2, satirlar(liste(sayfa)).size());
    }

    @Test
    public void satirTiklamasiCeviriciyiAcar() {
        String[] kodlar = {"USD", "GA", "BTC"};
        // The codes of each tab's first row, and the tips SatirTiklandi maps their types to.
        int[] tipler = {1, 0, 3};
        for (int tab = 0; tab < 3; tab++) {
            liste(sekme(tab)).getChildAt(0).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityHesaplama.class.getName(), intent.getComponent().getClassName());
            assertEquals(kodlar[tab], intent.getStringExtra("kod"));
            assertEquals(tipler[tab], intent.getIntExtra("tip", -1));
        }
        for (int tab = 3; tab < 6; tab++) {
            liste(sekme(tab)).getChildAt(0).performClick();
            // These three types start no activity, so the next started intent is null.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}

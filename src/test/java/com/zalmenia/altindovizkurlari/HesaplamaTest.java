/*
 * Opens ActivityHesaplama as a Döviz row would, with code EUR and tip 1, against a TestSunucu
 * created and closed around each test. ServerUrl is set by hand because MainActivity is never
 * started here. The sonuc helpers type an amount, run the main looper and read the result text.
 * The tests cover three cases: the amount times the chosen rate, with the buy/sell choice and the
 * swap; the Bitcoin tab, which has no buy rate and treats a non-numeric amount as 0; and a reply
 * that cannot be read, after which a tab can still be selected.
 */
package com.zalmenia.altindovizkurlari;

import static com.zalmenia.altindovizkurlari.TestSunucu.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zalmenia.altindovizkurlari.activitys.ActivityHesaplama;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The converter, opened as a Döviz row opens it. */
@RunWith(RobolectricTestRunner.class)
public class HesaplamaTest {
    TestSunucu sunucu;
    Intent intent;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        sunucu = new TestSunucu();
        // As the market screen set it when the app started.
        MainActivity.ServerUrl = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // tip 1 is the value a Döviz row sends.
        intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHesaplama.class).putExtra("kod", "EUR").putExtra("tip", 1);
        activity = Robolectric.buildActivity(ActivityHesaplama.class, intent).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        sunucu.kapat();
    }

    String sonuc(String miktar) {
        ((EditText) activity.findViewById(R.id.EditTextHesaplaCarpan)).setText(miktar);
        return sonuc();
    }

    /**
     * The looper runs before the read so that any work posted by the last change has finished.
     */
    String sonuc() {
        idle();
        return ((TextView) activity.findViewById(R.id.textViewHesaplaSonuc)).getText().toString();
    }

    @Test
    public void miktarKurlaCarpilirAlisSecilirYerDegisince() {
        assertEquals(View.GONE, activity.findViewById(R.id.conLoading).getVisibility());
        TextView tamAd = activity.findViewById(R.id.textViewTamAd);
        assertEquals("Euro", tamAd.getText().toString());
        // EUR at its sell rate: 2 × 37.14 = 74.28.
        assertEquals("74.28", sonuc("2"));
        tamAd.performClick();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        // Position 0 of the spinner is the US dollar: 2 × 34.25 = 68.5.
        assertEquals("68.5", sonuc());
        assertEquals("ABD Doları", tamAd.getText().toString());
        activity.findViewById(R.id.radioAlis).performClick();
        // The buy rate: 2 × 34.20 = 68.4.
        assertEquals("68.4", sonuc());
        activity.findViewById(R.id.btn_yerdegistir).performClick();
        // After the swap the amount is divided: 2 / 34.20 = 0.05847…, shown as 0.0585.
        assertEquals("0.0585", sonuc());
        activity.findViewById(R.id.btn_yerdegistir).performClick();
        // Swapping back restores the multiplication.
        assertEquals("68.4", sonuc());
    }

    @Test
    public void bitcoinSekmesindeAlisYokSayiOlmayanMiktarSifir() {
        // Buy is chosen before the tab change, so the test also checks what happens to that
        // choice.
        activity.findViewById(R.id.radioAlis).performClick();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals(View.GONE, activity.findViewById(R.id.txtAlisLbl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.radioAlis).getVisibility());
        // The index stays on the second item, now the second coin, at its sell rate.
        assertEquals("Ethereum", ((TextView) activity.findViewById(R.id.textViewTamAd)).getText().toString());
        // Ethereum's sell rate: 2 × 3905.12 = 7810.24.
        assertEquals("7810.24", sonuc("2"));
        // "." is not a number, so the amount counts as 0.
        assertEquals("0", sonuc("."));
        // Back on Döviz the forced sell rate is the checked one.
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        assertTrue(((RadioButton) activity.findViewById(R.id.radioSatis)).isChecked());
        // Index 1 on Döviz is EUR again: 2 × 37.14 = 74.28.
        assertEquals("74.28", sonuc("2"));
    }

    @Test
    public void yuklenemeyenVerideSekmeSecilebilir() {
        // A non-JSON reply, set before a new activity is built so that its first load gets it.
        sunucu.piyasa = "<html>bakım</html>";
        activity = Robolectric.buildActivity(ActivityHesaplama.class, intent).setup().get();
        idle();
        // The overlay hides even though the load failed.
        assertEquals(View.GONE, activity.findViewById(R.id.conLoading).getVisibility());
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // With no data loaded, the result stays empty.
        assertEquals("", sonuc("2"));
    }
}

/*
 * Runs the bank screen and the bank converter against a TestSunucu that is created before each
 * test and closed after it. The first test opens ActivityBanka on bank index 1. It checks the
 * toolbar title and the two rows, then clicks the second row and reads the intent that was
 * started. The second test opens the converter on that bank's EUR and checks the result for an
 * amount of 2 at the sell rate and then at the buy rate. Each test calls idle after setup so the
 * loaded data is on screen before any assertion.
 */
package com.zalmenia.altindovizkurlari;

import static com.zalmenia.altindovizkurlari.TestSunucu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmenia.altindovizkurlari.activitys.ActivityBanka;
import com.zalmenia.altindovizkurlari.activitys.ActivityHesaplamaBanka;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** One bank's rates, and its converter. */
@RunWith(RobolectricTestRunner.class)
public class BankaTest {
    TestSunucu sunucu;

    @Before
    public void setUp() throws Exception {
        sunucu = new TestSunucu();
    }

    @After
    public void tearDown() {
        sunucu.kapat();
    }

    @Test
    public void indekstekiBankaninSatirlariniGosterir() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBanka.class).putExtra("indeks", 1);
        ActivityBanka activity = Robolectric.buildActivity(ActivityBanka.class, intent).setup().get();
        idle();
        assertEquals("Ege Bankası", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView liste = activity.findViewById(R.id.recyclerView);
        // Bank rows carry no percentage or time, so those views stay hidden and only name, code,
        // buy and sell appear.
        assertEquals(Arrays.asList("ABD Doları | USD | Alış 33.88 | Satış 34.64", "Euro | EUR | Alış 36.65 | Satış 37.56"), satirlar(liste));
        // Child 1 is the Euro row, so the started intent must carry EUR and the same bank index.
        liste.getChildAt(1).performClick();
        Intent acilan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHesaplamaBanka.class.getName(), acilan.getComponent().getClassName());
        assertEquals(1, acilan.getIntExtra("indeks", -1));
        assertEquals("EUR", acilan.getStringExtra("kur"));
    }

    @Test
    public void bankaninKurlariylaCevirir() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHesaplamaBanka.class).putExtra("indeks", 1).putExtra("kur", "EUR");
        ActivityHesaplamaBanka activity = Robolectric.buildActivity(ActivityHesaplamaBanka.class, intent).setup().get();
        idle();
        // The converter starts on the item whose code was passed as kur.
        assertEquals("Euro", ((TextView) activity.findViewById(R.id.textViewTamAd)).getText().toString());
        ((EditText) activity.findViewById(R.id.EditTextHesaplaCarpan)).setText("2");
        TextView sonuc = activity.findViewById(R.id.textViewHesaplaSonuc);
        // The sell rate is the default: 2 × 37.56 = 75.12.
        assertEquals("75.12", sonuc.getText().toString());
        activity.findViewById(R.id.radioAlis).performClick();
        // After choosing buy: 2 × 36.65 = 73.30, shown without its trailing zero as "73.3".
        assertEquals("73.3", sonuc.getText().toString());
    }
}

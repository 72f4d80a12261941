/*
 * Starts the app through Robolectric and records what each tab shows. It reads the package's
 * launch intent and builds the activity that intent names. It then selects each page of the
 * ViewPager in turn and finds that page's fragment by its tag. The main looper is run until the
 * page's loading overlay hides, and the page's rows are printed. Finally it returns to the first
 * tab, draws the whole window into a bitmap and writes it out as a PNG.
 */
package com.zalmenia.altindovizkurlari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, run by start.sh and not part of the test run: Robolectric, the app's host here,
 * launches the launcher activity as Android would. The six lists load from the rates server that the
 * app's settings name; the rows each tab shows are printed, and the screen goes to target/baslat.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Baslat {
    @Test
    public void baslat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so this follows whichever activity
        // is declared there.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab);
            // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>",
            // which is how the current page's fragment is found.
            View sayfa = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
            // The wait is capped at 400 passes of 50 ms, about 20 seconds. Sleeping lets the
            // network thread progress, and idle runs what it posts to the main thread. If loading
            // never ends, the rows are printed as they stand.
            for (int i = 0; i < 400 && sayfa.findViewById(R.id.conLoading).getVisibility() == View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more pass applies anything posted after the overlay hid.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + pager.getAdapter().getPageTitle(tab));
            RecyclerView liste = sayfa.findViewById(R.id.recyclerView);
            // Only the rows currently attached, that is the ones on screen, are printed.
            for (int i = 0; i < liste.getChildCount(); i++) System.out.println("  " + Yazilar(liste.getChildAt(i)));
        }
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        View ekran = activity.getWindow().getDecorView();
        // The bitmap matches the window's size in pixels, set by the @Config qualifiers.
        Bitmap resim = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(resim));
        try (FileOutputStream out = new FileOutputStream("target/baslat.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            resim.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/baslat.png");
    }

    /** The visible texts of a row, or [banner] for a banner ad's row. */
    static String Yazilar(View view) {
        // A visible TextView gives its text and two spaces, and a hidden one gives nothing. For
        // example, a Döviz row gives "ABD Doları  USD  Alış 34.20  ...".
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "  " : "";
        // A view that is neither text nor a group counts as a banner.
        if (!(view instanceof ViewGroup)) return "[banner]";
        StringBuilder yazi = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) yazi.append(Yazilar(((ViewGroup) view).getChildAt(i)));
        // A group with no visible text, such as a banner's container, also prints [banner].
        return yazi.length() == 0 ? "[banner]" : yazi.toString();
    }
}

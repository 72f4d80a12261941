package com.zalmenia.altindovizkurlari;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.zalmenia.altindovizkurlari.fragments.piyasalar.FragmentAltin;
import com.zalmenia.altindovizkurlari.fragments.piyasalar.FragmentBitcoin;
import com.zalmenia.altindovizkurlari.fragments.piyasalar.FragmentBorsa;
import com.zalmenia.altindovizkurlari.fragments.piyasalar.FragmentDoviz;
import com.zalmenia.altindovizkurlari.fragments.piyasalar.FragmentEmita;
import com.zalmenia.altindovizkurlari.fragments.piyasalar.FragmentEndex;

/**
 * The market screen: one tab per market list, each a fragment that loads ServerUrl.
 */
public class MainActivity extends AppCompatActivity {
    /** The rates server's address, read from R.string.server_url when this screen is created. */
    public static String ServerUrl;
    /** A list's first banner goes at ITEMS_FIRST_AD, the next ones every ITEMS_PER_AD (more than 1). */
    public static final int ITEMS_FIRST_AD = 3;
    public static final int ITEMS_PER_AD = 8;
    /** The market fragments show their search item while this is true. */
    public static boolean AramaItemGosterilsinmi = true;

    /** ReklamKontrol shows the full-screen ad on every REKLAM_ARALIGI-th call. */
    static final int REKLAM_ARALIGI = 3;
    static int reklamSayac = 0;
    static InterstitialAd gecisReklami;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ServerUrl = getResources().getString(R.string.server_url);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        gecisReklami = new InterstitialAd(getApplicationContext());
        gecisReklami.setAdUnitId(getResources().getString(R.string.reklam_admob_gecis));
        gecisReklami.loadAd(new AdRequest.Builder().build());

        final String[] sekmeler = getResources().getStringArray(R.array.piyasa_sekmeleri);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new FragmentDoviz();
                    case 1: return new FragmentAltin();
                    case 2: return new FragmentBitcoin();
                    case 3: return new FragmentBorsa();
                    case 4: return new FragmentEmita();
                    default: return new FragmentEndex();
                }
            }

            @Override
            public int getCount() {
                return sekmeler.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return sekmeler[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    /**
     * The ad check run on each converter tab change: every REKLAM_ARALIGI-th call shows the
     * full-screen ad if one has loaded, or else asks for one.
     */
    public static void ReklamKontrol() {
        reklamSayac++;
        if (gecisReklami == null || reklamSayac % REKLAM_ARALIGI != 0) return;
        if (gecisReklami.isLoaded()) gecisReklami.show();
        else gecisReklami.loadAd(new AdRequest.Builder().build());
    }
}

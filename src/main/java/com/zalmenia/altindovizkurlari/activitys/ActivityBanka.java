/*
 * Shows one bank's buy and sell rates. It downloads a JSON array from the banks server URL on a
 * background AsyncTask, takes the element at the index passed in the intent, turns its "data"
 * entries into ModelGenel rows, and lists them in a RecyclerView with banner ads placed between
 * them. The first start and each pull-to-refresh both go through StartData, which clears the raw
 * list before the worker runs. Parsing happens back on the main thread in onPostExecute.
 * VeriIsleQuery then filters the raw list into sonList, inserts AdViews and loads them one after
 * another through listener callbacks.
 */
package com.zalmenia.altindovizkurlari.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zalmenia.altindovizkurlari.MainActivity;
import com.zalmenia.altindovizkurlari.R;
import com.zalmenia.altindovizkurlari.adapters.RecyclerViewAdapterBanka;
import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.helper.AramaFiltreleme;
import com.zalmenia.altindovizkurlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

public class ActivityBanka extends AppCompatActivity {
    View root;
    Toolbar toolbar;
    RecyclerView recyclerView;

    /**
     * Every parsed ModelGenel for the chosen bank, before filtering; it is emptied at the start of
     * each load.
     */
    ArrayList<Object> itemArrayHam;
    /**
     * Filtered rows plus inserted AdViews, in display order; the adapter shows this list and the
     * ad-loading chain indexes into it.
     */
    ArrayList<Object> sonList;

    FrameLayout conLoading;
    String ServerUrlBanks;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Position of the bank inside the downloaded JSON array; stays 0 when the intent has no
     * extras.
     */
    int indeks;
    String anaLink;
    AramaFiltreleme af;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banka);
        root = findViewById(android.R.id.content).getRootView();

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Placeholder title; VeriIsler replaces it with the bank's "name" from the JSON once
        // parsing succeeds.
        toolbar.setTitle("Banka");
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ServerUrlBanks = getResources().getString(R.string.server_url_banks);

        itemArrayHam = new ArrayList<>();
        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading= root.findViewById(R.id.conLoading);
        af = new AramaFiltreleme();

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist they must hold an Integer under "indeks"; a missing key makes the
            // cast yield null, and unboxing it throws.
            indeks = (Integer) extras.get("indeks");
        }

        int tLayClr = getResources().getColor(R.color.koyu_3);
        int tablayout_pasif = getResources().getColor(R.color.tablayout_pasif_color);
        int black = getResources().getColor(R.color.black);

        swipeRefreshLayout  = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(tLayClr,tablayout_pasif,black);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StartData();
            }
        });

        // Initial load; later loads come from the swipe listener above.
        StartData();
    }

    void StartData(){
        // A pull-to-refresh already shows its own spinner, so the full-screen overlay is only
        // shown for other loads; VeriIsler hides both.
        if(!swipeRefreshLayout.isRefreshing())
            conLoading.setVisibility(View.VISIBLE);
        // Emptied here so that rows from the previous load are not kept when the new ones are
        // appended in VeriIsler.
        itemArrayHam.clear();

        BWorker bWorker = new BWorker();
        bWorker.execute();
    }
    /**
     * Fetches the raw response text off the main thread; the execute() parameters are not used.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if connecting or reading fails, which makes the JSON parse in VeriIsler
            // throw and skip the list update.
            String contents ="";
            try {
                URL url=new URL(ServerUrlBanks);
                URLConnection urlConnection=url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                urlConnection.setRequestProperty("X-XmlAX", "x-http");
                // Connecting and reading each give up after 10,000 ms (10*1000), ending in the
                // catch below.
                urlConnection.setConnectTimeout(10*1000);
                urlConnection.setReadTimeout(10*1000);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                try (BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( inputStream ) )) {
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while( ( line = bufferedReader.readLine() ) != null ) {
                        // Lines are joined with no separator; the JSON parser does not need the
                        // line breaks.
                        builder.append( line );
                    }
                    contents = builder.toString();
                }
            } catch (Exception e) {
                Log.d("hata",e.toString());
            }
            return contents;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // onPostExecute runs on the main thread, so VeriIsler may change views directly.
            VeriIsler(response);
        }
    }
    void VeriIsler(String s){
        Log.d("asd "  , "VeriIslemeUlkeler");

        try {
            JSONArray jsonarray = new JSONArray(s);
            // Throws when indeks is past the end of the array or the element has no "data" array;
            // the catch then leaves the shown list as it was.
            JSONArray child = jsonarray.getJSONObject(indeks).getJSONArray("data");

            toolbar.setTitle(jsonarray.getJSONObject(indeks).getString("name"));

            // Each entry needs "code", "name", "buy" and "sell" keys. A missing key throws
            // mid-loop, and the rows added so far are not shown because VeriIsleQuery is skipped.
            for (int i = 0; i < child.length(); i++) {
                ModelGenel modelGenel = new ModelGenel();
                modelGenel.setKod(child.getJSONObject(i).getString("code"));
                modelGenel.setAdi(child.getJSONObject(i).getString("name"));
                modelGenel.setAlis(child.getJSONObject(i).getString("buy"));
                modelGenel.setSatis(child.getJSONObject(i).getString("sell"));
                modelGenel.setBankaIndex(indeks);
                itemArrayHam.add(modelGenel);
            }
            VeriIsleQuery("");
        } catch (Exception ex) {
            Log.d("asd", ex.getMessage());
        }
        // Runs after both success and a caught exception, so the overlay and the refresh spinner
        // stop either way.
        conLoading.setVisibility(View.GONE);
        if(swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    void VeriIsleQuery(String query){
        // VeriIsler passes an empty query; the listing type is fixed to Altin on this screen.
        sonList = af.Filtrele(itemArrayHam,query,EnumListelemeTipi.Altin);
        // With no matching items, no ads are inserted and the adapter is taken away, so no rows show.
        if(sonList.size()>0){

            addBannerAds();
            loadBannerAds();

            // A new adapter and layout manager are set each time, replacing the list shown before
            // a refresh.
            RecyclerViewAdapterBanka adapter = new RecyclerViewAdapterBanka(ActivityBanka.this,sonList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityBanka.this));
        }
        else recyclerView.setAdapter(null);
    }

    /** Adds banner ads to the items list. */
    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = MainActivity.ITEMS_FIRST_AD; i <= sonList.size(); i += MainActivity.ITEMS_PER_AD) {
            // The loop bound re-reads sonList.size() after each insert, and i may equal the size,
            // so an ad can be appended at the end. With a first-ad offset of 2 and a step of 4, a
            // 7-item list gets ads at 2 (size becomes 8) and 6 (size 9). Then i=10 exceeds 9 and
            // the loop stops, leaving three content rows between the two ads.
            final AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                // The ad unit id comes from a string resource; each slot gets its own AdView bound
                // to this activity.
                adView.setAdUnitId(getResources().getString(R.string.reklam_admob_banner));
            sonList.add(i, adView);
        }
    }

    /** Loads all the banner ads in the items list. */
    private void loadBannerAds() {
        // Only the first slot is requested here; each later slot is requested from the previous
        // ad's load or failure callback.
        loadBannerAd(MainActivity.ITEMS_FIRST_AD);
    }

    /**
     * Loads the banner ads in the items list.
     */
    private void loadBannerAd(final int index) {

        // Ends the chain once the next slot index passes the end of the list.
        if (index >= sonList.size()) {
            return;
        }

        Object item = sonList.get(index);
        if (!(item instanceof AdView)) {
            // Slots are found by arithmetic alone, so this relies on addBannerAds having used the
            // same ITEMS_FIRST_AD and ITEMS_PER_AD positions.
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad"
                    + " ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + MainActivity.ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous banner ad failed to load with error: "
                        + String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(),
                        loadAdError.getCode(), loadAdError.getMessage())
                        + ". Attempting to"
                        + " load the next banner ad in the items list.");
                loadBannerAd(index + MainActivity.ITEMS_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }
}

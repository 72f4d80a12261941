/*
 * Fetches a price feed from the server URL kept on MainActivity, turns its gold entries into list
 * models and shows them in a RecyclerView with banner ads placed between rows. Control runs from
 * onCreateView or a swipe-refresh into StartData, which starts a BWorker; its background read
 * hands the raw JSON text to VeriIsler on the main thread, which fills itemArrayHam and calls
 * VeriIsleQuery. Search box events call VeriIsleQuery again with the typed text, so itemArrayHam
 * is the unfiltered source and sonList is the filtered list with ads that the adapter shows. Ads
 * load one at a time, each load result starting the next.
 */
package com.zalmenia.altindovizkurlari.fragments.piyasalar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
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
import com.zalmenia.altindovizkurlari.adapters.RecyclerViewAdapterAltin;
import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.helper.AramaFiltreleme;
import com.zalmenia.altindovizkurlari.helper.Genel;
import com.zalmenia.altindovizkurlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAltin extends Fragment {

    /**
     * Every parsed entry from the last fetch, unfiltered; it is cleared at the start of each fetch
     * and filled only by VeriIsler.
     */
    ArrayList<Object> itemArrayHam;
    AramaFiltreleme filter;
    /**
     * Filtered entries plus inserted AdView objects, rebuilt on every VeriIsleQuery call; the
     * adapter and the ad loading chain both index into it, so positions must stay as addBannerAds
     * left them.
     */
    ArrayList<Object> sonList;

    View root;
    RecyclerView recyclerView;
    FrameLayout conLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Copied from MainActivity.ServerUrl once per view creation, so a later change to that static
     * value is only picked up when the view is created again.
     */
    String anaLink;


    public FragmentAltin() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_altin, container, false);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment and
        // the search box appears.
        setHasOptionsMenu(true);

        anaLink= MainActivity.ServerUrl;

        itemArrayHam = new ArrayList<>();

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        filter = new AramaFiltreleme();

        int darkColor = getActivity().getResources().getColor(R.color.koyu_3);
        int lightColor = getActivity().getResources().getColor(R.color.tablayout_pasif_color);
        int secondaryColor = getActivity().getResources().getColor(R.color.black);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(darkColor, lightColor, secondaryColor);
        // A pull gesture refetches everything; the layout shows its own spinner, which is why
        // StartData then skips the loading overlay.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StartData();
            }
        });

        // The first fetch starts as soon as the view exists, so each new view triggers one network
        // request.
        StartData();

        return root;
    }

    void StartData(){
        // The full-screen overlay is shown only for loads that did not come from the gesture, so
        // two progress indicators are never shown together.
        if (!swipeRefreshLayout.isRefreshing())
            conLoading.setVisibility(View.VISIBLE);

        // Cleared before the request rather than after it; without this, each refresh would append
        // the new rows to the old ones and produce duplicates.
        itemArrayHam.clear();

        new BWorker().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or another fragment so only one search item exists.
        menu.clear();

        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
       SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field use the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
        searchViewIcon.setImageResource(R.drawable.ic_search_icon_2);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("asd", "submit" + s);
                // Returning false here and below leaves the SearchView's default handling in place
                // after the list is refiltered.
                VeriIsleQuery(s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("asd", s);
                VeriIsleQuery(s);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");

                // Closing the search resets the view to the full list; an empty query goes through
                // the same filter path.
                VeriIsleQuery("");

                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.app_bar_search);

        // The search item is made visible only while the static flag on MainActivity is set;
        // otherwise its visibility stays as the menu resource defines it. The toolbar title is set
        // in the same case.
        if (MainActivity.AramaItemGosterilsinmi) {
            item.setVisible(true);

            ((AppCompatActivity) getActivity())
                    .getSupportActionBar()
                    .setTitle("Piyasalar");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection is consumed, so no item selected here reaches other handlers.
        Log.d("asd","yenile");
        return true;
    }

    /**
     * Runs the HTTP read off the main thread and passes the text to VeriIsler back on the main
     * thread.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty if anything in the try block fails, since it is only assigned after the
            // whole body was read; VeriIsler then fails to parse it and just hides the progress
            // indicators.
            String sonuc = "";

            try {
                URL url = new URL(anaLink);

                URLConnection conn = url.openConnection();

                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                conn.setRequestProperty("X-XmlAX", "x-http");

                // Ten seconds each for connecting and for waiting on data; a timeout surfaces as
                // an exception caught below.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                // Establish Connection
                conn.connect();

                InputStream in = conn.getInputStream();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // Line breaks are dropped when joining; JSON parsing does not depend on
                        // them.
                        stringBuilder.append(line);
                    }

                    sonuc = stringBuilder.toString();
                }

            } catch (Exception e) {
                Log.d("asd_hata",e.toString());
            }

            return sonuc;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            VeriIsler(json);
        }
    }

    void VeriIsler(String json){
        Log.d("asd ", "VeriIslemeUlkeler");
        try {
            // Expected shape: an object whose goldPrices.data is an array of entries holding code,
            // name, date, buy, sell, status and an integer statusDirection. A missing key throws
            // and ends the loop; rows added before it stay in itemArrayHam, but the list is not
            // redrawn.
            JSONObject jsoner = new JSONObject(json);

            JSONObject jsonOb = jsoner.getJSONObject("goldPrices");
            JSONArray jArray = jsonOb.getJSONArray("data");

            for (int i=0; i < jArray.length(); i++) {
                ModelGenel item=new ModelGenel();

                item.setKod( jArray.getJSONObject(i).getString("code") );
                item.setAdi( jArray.getJSONObject(i).getString("name") );
                item.setZaman( jArray.getJSONObject(i).getString("date") );
                item.setAlis( jArray.getJSONObject(i).getString("buy") );
                item.setSatis( jArray.getJSONObject(i).getString("sell") );
                item.setYuzde( jArray.getJSONObject(i).getString("status") );
                item.setYon( jArray.getJSONObject(i).getInt("statusDirection") );
                item.setListelemeTipi(EnumListelemeTipi.Altin);

                itemArrayHam.add(item);
            }

            // Shows the new data with an empty query, so any search text still typed is not
            // reapplied.
            VeriIsleQuery("");

        } catch (Exception e) {
            Log.d("asd", e.getMessage());

        }

        // Reached after a parse failure as well as after success, so neither the overlay nor the
        // spinner stays up once a fetch ends.
        conLoading.setVisibility(View.GONE);

        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

    }

    void VeriIsleQuery(String s){
        // AramaFiltreleme takes the raw entries and the query and returns a new list, so the ads
        // below are inserted into sonList and never into itemArrayHam.
        sonList=filter.Filtrele(itemArrayHam,s, EnumListelemeTipi.Altin);

        if ( sonList.size()>0 ) {
            // Ads are inserted before loading starts, because loadBannerAd expects an AdView at
            // every index it visits.
            addBannerAds();
            // Load the first banner ad in the items list (subsequent ads will be loaded automatically in sequence).
            loadBannerAds();

            // A new adapter and layout manager are set on every call, including each keystroke,
            // which also means fresh AdViews each time.
            RecyclerViewAdapterAltin adapter = new RecyclerViewAdapterAltin(getContext(), sonList);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }else{
            recyclerView.setAdapter(null);
        }

    }

    private void addBannerAds() {
        // The bound is re-read on each pass and grows by one per insertion, and i <= size allows
        // an ad at the very end. For example, with a first index of 2, a step of 3 and 4 entries:
        // insert at 2 (size 5), at 5 (size 6), then 8 > 6 stops. Inserting in rising order keeps
        // earlier ads at their indices.
        for (int i = MainActivity.ITEMS_FIRST_AD; i <=  sonList.size(); i += MainActivity.ITEMS_PER_AD) {
            final AdView adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getActivity().getResources().getString(R.string.reklam_admob_banner));
            sonList.add(i, adView);
        }
    }

    /**
     Loads the banner ads starting with the first one. Each ad triggers loading
     of the next ad once its load returns, so ads are loaded one after another.
     */
    private void loadBannerAds() {
        loadBannerAd(MainActivity.ITEMS_FIRST_AD);
    }

    /**
     Determines the index of the next ad to load, and then loads it.

     @param index The index of the next ad to load.
     */
    private void loadBannerAd(final int index) {

        // Ends the chain once the next step passes the end of the list, including when no ad was
        // inserted at all.
        if (index >= sonList.size()) {
            return;
        }

        Object item = sonList.get(index);
        // The step used here matches the one in addBannerAds, so every visited index holds an
        // AdView; if the two spacings differed, this exception would be raised.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(
                new AdListener() {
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
                        Log.e(
                                "MainActivity",
                                "The previous banner ad failed to load with error: "
                                        + String.format(
                                                "domain: %s, code: %d, message: %s",
                                                loadAdError.getDomain(),
                                                loadAdError.getCode(),
                                                loadAdError.getMessage())
                                        + ". Attempting to"
                                + " load the next banner ad in the items list.");
                        // A failed load still advances, so one failed ad does not stop the rest.
                        loadBannerAd(index + MainActivity.ITEMS_PER_AD);
                    }
                });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Hides the soft keyboard through the helper, using this fragment's root view.
     */
    public void RemovePhoneKeypad() {
        Genel.RemovePhoneKeypad(root);
    }
}

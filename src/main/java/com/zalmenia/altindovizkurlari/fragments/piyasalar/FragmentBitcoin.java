/*
 * Fetches the same server feed named on MainActivity, turns its crypto coin entries into list
 * models and shows them in a RecyclerView with banner ads inserted between rows. A view creation
 * or swipe-refresh calls StartData, which clears the raw list and starts a BWorker; its background
 * read returns the JSON text to VeriIsler on the main thread, which fills itemArrayHam and then
 * calls VeriIsleQuery. Search text changes, submits and closes run VeriIsleQuery again, which
 * rebuilds sonList from itemArrayHam, inserts AdViews and resets the adapter. Ads load one after
 * another, each result starting the next.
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
import com.zalmenia.altindovizkurlari.adapters.RecyclerViewAdapterBorsa;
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

public class FragmentBitcoin extends Fragment {
    /**
     * Bundle keys that newInstance uses to store its two arguments and onCreate uses to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Unfiltered entries from the latest fetch; emptied at the start of each fetch and filled only
     * in VeriIsler.
     */
    ArrayList<Object> itemArrayHam;
    AramaFiltreleme filter;
    /**
     * Filtered entries with AdView objects mixed in; replaced by each VeriIsleQuery call and
     * shared by the adapter and the ad loading chain.
     */
    ArrayList<Object> sonList;
    View root;
    RecyclerView recyclerView;
    FrameLayout conLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    String anaLink;

    private String mParam1;
    private String mParam2;

    public FragmentBitcoin() {

    }

    /**
     * Puts both strings into the arguments Bundle so they survive the system recreating the
     * fragment.
     */
    public static FragmentBitcoin newInstance(String param1, String param2) {
        FragmentBitcoin fragment = new FragmentBitcoin();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-argument constructor is used directly, in which case
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_bitcoin, container, false);
        // Enables the options menu callbacks below for this fragment.
        setHasOptionsMenu(true);

        itemArrayHam = new ArrayList<>();

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        filter = new AramaFiltreleme();

        int darkColor = getActivity().getResources().getColor(R.color.koyu_3);
        int lightColor = getActivity().getResources().getColor(R.color.tablayout_pasif_color);
        int secondaryColor = getActivity().getResources().getColor(R.color.black);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(darkColor, lightColor, secondaryColor);
        // A pull gesture refetches; its spinner is already showing, so StartData leaves the
        // overlay hidden.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StartData();
            }
        });

        // One fetch starts every time the view is created.
        StartData();


        return root;
    }

    void StartData(){
        // The overlay is shown only when the fetch did not come from the swipe gesture.
        if (!swipeRefreshLayout.isRefreshing())
            conLoading.setVisibility(View.VISIBLE);

        // Cleared before the new request so the fetched rows replace the old ones rather than
        // being appended to them.
        itemArrayHam.clear();

        new BWorker().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Removes items from the activity or other fragments so the search item is not duplicated.
        menu.clear();

        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);

        ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
        searchViewIcon.setImageResource(R.drawable.ic_search_icon_2);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("asd", "submit" + s);
                VeriIsleQuery(s);

                // Only a submit hides the soft keyboard; typing keeps it open while the list
                // refilters.
                Genel.RemovePhoneKeypad(root);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("asd", s);
                VeriIsleQuery(s);
                // Returning false keeps the SearchView's default behaviour.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");

                // Closing the search shows the whole list again by running the filter with an
                // empty query.
                VeriIsleQuery("");

                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.app_bar_search);

        // The search item is made visible only while MainActivity's static flag is set.
        if (MainActivity.AramaItemGosterilsinmi) {
            item.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu selection without acting on it.
        return true;
    }

    /**
     * Reads the feed on a background thread and hands the text to VeriIsler on the main thread.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String sonuc = "";

            try {
                // The URL is read from MainActivity each time a fetch runs, so a changed value
                // applies to the next fetch.
                URL url = new URL(MainActivity.ServerUrl);

                URLConnection conn = url.openConnection();

                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                conn.setRequestProperty("X-XmlAX", "x-http");

                // Ten-second limits for connecting and reading; a timeout is caught below like any
                // other failure.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                // Establish Connection
                conn.connect();

                InputStream in = conn.getInputStream();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which the JSON parser does not
                        // need.
                        stringBuilder.append(line);
                    }

                    // Assigned only after the full read, so any failure leaves the empty string
                    // and VeriIsler's parse fails.
                    sonuc = stringBuilder.toString();
                }

            } catch (Exception e) {
                Log.d("hata",e.toString());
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
            JSONObject jsoner = new JSONObject(json);
            // Expected shape: cryptoCoins.data is an array of entries with code, name, date, sell,
            // status and an integer statusDirection; no buy price is read. A missing key throws
            // and ends the loop, with the earlier rows kept in itemArrayHam but not shown.
            JSONObject jsonOb = jsoner.getJSONObject("cryptoCoins");
            JSONArray jArray = jsonOb.getJSONArray("data");

            for (int i=0; i < jArray.length(); i++) {
                ModelGenel item=new ModelGenel();

                item.setKod( jArray.getJSONObject(i).getString("code") );
                item.setAdi( jArray.getJSONObject(i).getString("name") );
                item.setZaman( jArray.getJSONObject(i).getString("date") );
                item.setSatis( jArray.getJSONObject(i).getString("sell") );
                item.setYuzde( jArray.getJSONObject(i).getString("status") );
                item.setYon( jArray.getJSONObject(i).getInt("statusDirection") );
                item.setListelemeTipi(EnumListelemeTipi.Bitcoin);

                itemArrayHam.add(item);
            }

            // Redraws with an empty query, so any search text still present is not reapplied.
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
        // Returns a new list built from the raw entries and the query, so ad insertion below never
        // touches itemArrayHam.
        sonList=filter.Filtrele(itemArrayHam,s, EnumListelemeTipi.Altin);

        if ( sonList.size()>0 ) {
            // Ads are placed before loading begins, because loadBannerAd requires an AdView at
            // each index it visits.
            addBannerAds();

            loadBannerAds();


            // A fresh adapter and layout manager are set on each call, including each keystroke,
            // so every call also creates new AdViews.
            RecyclerViewAdapterBorsa adapter = new RecyclerViewAdapterBorsa(getContext(), sonList);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }else{
            // No adapter is built when nothing matches, and the old one is taken away.
            recyclerView.setAdapter(null);
        }

    }


    private void addBannerAds() {
        // The size grows by one with each insert and is re-read on every pass, and <= allows one
        // ad at the very end. For example, with a first index of 1, a step of 4 and 6 entries:
        // insert at 1 (size 7), at 5 (size 8), then 9 > 8 stops. Rising order keeps earlier ads at
        // their indices.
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

        // Stops the chain past the end of the list, which also covers the case where no ad was
        // inserted.
        if (index >= sonList.size()) {
            return;
        }

        Object item = sonList.get(index);
        // The step matches the one in addBannerAds, so each visited index holds an AdView; if the
        // two spacings differed, this would throw.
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
                        // Advances after a failure too, so one failed ad does not block the later
                        // ones.
                        loadBannerAd(index + MainActivity.ITEMS_PER_AD);
                    }
                });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }
}

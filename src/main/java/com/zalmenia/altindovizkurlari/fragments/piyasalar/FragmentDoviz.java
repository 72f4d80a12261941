/*
 * Shows a pull-to-refresh list of exchange-rate entries with buy and sell prices, plus a toolbar
 * search and banner ads placed between the rows. StartData runs when the view is built and on
 * every pull. It empties the raw list and starts BWorker, whose background download ends in
 * VeriIsler on the main thread. VeriIsler parses each JSON entry into a ModelGenel in
 * itemArrayHam, then VeriIsleQuery builds the visible list. That list is the filtered result with
 * AdViews inserted, loaded one after another in a chain, and given to a new adapter. Search
 * changes only rerun VeriIsleQuery on the already downloaded data.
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

import androidx.annotation.NonNull;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentDoviz#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentDoviz extends Fragment  {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The system recreates fragments through this constructor, so any values must reach the
     * fragment through newInstance's arguments.
     */
    public FragmentDoviz() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentDoviz.
     */
    public static FragmentDoviz newInstance(String param1, String param2) {
        // The values go into the arguments Bundle, which survives recreation, and onCreate copies
        // them back into mParam1 and mParam2.
        FragmentDoviz fragment = new FragmentDoviz();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the bare constructor was used, and then both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    View root;
    /**
     * Holds all entries from the most recent download, before any search filter; searching always
     * works from this list.
     */
    ArrayList<Object> itemArrayHam;
    String anaLink;
    /**
     * The list handed to the adapter: the filter result with AdView objects inserted at the ad
     * positions, so it mixes models and ads.
     */
    ArrayList<Object> sonList;
    AramaFiltreleme af;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    FrameLayout conLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_doviz, container, false);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called, so the search
        // item can appear.
        setHasOptionsMenu(true);
        // A fresh list per view creation, so a rebuilt view holds no entries until its first
        // download completes.
        this.itemArrayHam = new ArrayList<>();
        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        af = new AramaFiltreleme();

        // Resources are read through the activity, so the fragment must be attached when the view
        // is created.
        int color1 = getActivity().getResources().getColor(R.color.koyu_3);
        int color2 = getActivity().getResources().getColor(R.color.tablayout_pasif_color);
        int color3 = getActivity().getResources().getColor(R.color.black);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(color1, color2 , color3);   //Refresh button color
        // A pull runs the whole download again; the spinner is stopped only in VeriIsler.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StartData();
            }
        });

        // The first download starts as soon as the view exists; rows appear once BWorker
        // completes.
        StartData();

        return root;
    }

    void StartData(){
        // The full overlay is skipped during a pull because the swipe spinner already shows
        // progress.
        if(!swipeRefreshLayout.isRefreshing()){
            conLoading.setVisibility(View.VISIBLE);
        }
        // Emptied before the download so the new response replaces the old entries instead of
        // being appended to them.
        this.itemArrayHam.clear();
        // An AsyncTask can execute only once, so a new worker is needed for each load.
        BWorker b = new BWorker();
        b.execute();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Drops any items already in the menu, so only the search menu inflated next is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        SearchView searchView
                = (SearchView)menu.findItem(R.id.app_bar_search).getActionView();
        // Without this, the expanded search field is limited to the default maximum width rather
        // than spanning the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
        searchViewIcon.setImageResource(R.drawable.ic_search_icon_2);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd","submit" + query);
                VeriIsleQuery(query);
                Genel.RemovePhoneKeypad(root);
                // Returning false keeps the SearchView's default submit handling; this fragment
                // only filters and hides the keypad.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view as the query text changes

                Log.d("asd",query);
                // Every keystroke refilters, rebuilding the adapter and inserting and loading new
                // ads.
                VeriIsleQuery(query);

                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd","closed");
                // Closing the search reapplies the filter with an empty query; returning false
                // keeps the default clearing and collapsing.
                VeriIsleQuery("");
                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        MenuItem aramaItem = menu.findItem(R.id.app_bar_search);
        // The item is only ever made visible here; with the flag false, it keeps the visibility
        // set in the menu resource.
        if(MainActivity.AramaItemGosterilsinmi){
            aramaItem.setVisible(true);
        }
    }

    /**
     * Fetches the rates JSON on a background thread and returns the raw text to the fragment on
     * the main thread.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {
            // Returned unchanged when any step below throws; VeriIsler then fails to parse the
            // empty text but still hides the loading indicators.
            String gelenSonuc = "";
            String domain = MainActivity.ServerUrl;
            try {
                URL url = new URL(domain);
                URLConnection con = url.openConnection();
                con.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                con.setRequestProperty("X-XmlAX", "x-http");
                // With 10-second connect and read timeouts, a stalled request ends in the catch
                // with an empty result.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.connect();


                InputStream input = con.getInputStream();
                // The reader, and through it the input stream, is closed by try-with-resources
                // even if reading throws.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                    StringBuilder sb = new StringBuilder();
                    String line;

                    // readLine strips line breaks, so the lines are concatenated without them; the
                    // JSON content is unaffected.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    gelenSonuc = sb.toString();
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            return gelenSonuc;
        }

        /**
         * Called on the main thread after doInBackground returns, which lets VeriIsler update
         * views directly.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            VeriIsler(result);
        }

    }

    /**
     * Appends one model per JSON entry to the raw list that StartData emptied, then shows the list
     * through the filter. Both loading indicators are hidden afterwards in every case.
     */
    void VeriIsler(String veri) {
        Log.d("asd ","VeriIslemeUlkeler");

        try {
            JSONObject j = new JSONObject(veri);

            // Expects {"exchanges":{"data":[...]}}. A missing key or a missing field in any entry
            // throws into the catch. Entries added before the failure stay in itemArrayHam but are
            // not shown.
            JSONArray jArray = j.getJSONObject("exchanges").getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                ModelGenel model = new ModelGenel();
                model.setKod(jArray.getJSONObject(i).getString("code"));
                model.setAdi(jArray.getJSONObject(i).getString("name"));
                model.setZaman(jArray.getJSONObject(i).getString("date"));
                // Unlike the sell price, the buy price is read here, so every entry must carry a
                // buy field or parsing stops.
                model.setAlis(jArray.getJSONObject(i).getString("buy"));
                model.setSatis(jArray.getJSONObject(i).getString("sell"));
                model.setYuzde(jArray.getJSONObject(i).getString("status"));
                // getInt throws unless statusDirection is a number or a numeric string.
                model.setYon(jArray.getJSONObject(i).getInt("statusDirection"));
                model.setListelemeTipi(EnumListelemeTipi.Doviz);
                itemArrayHam.add(model);
            }
            // Redisplays with an empty query, so after a refresh any text left in the search box
            // is not applied until it changes.
            VeriIsleQuery("");

        } catch (Exception e) {
            Log.d("asd",e.getMessage());
        }
        // Outside the try, so the overlay and the swipe spinner are cleared even when the download
        // or parsing failed.
        this.conLoading.setVisibility(View.GONE);
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Every call replaces sonList with af's result and sets a new adapter and layout manager, so
     * ads are inserted and loaded afresh each time.
     */
    void VeriIsleQuery(String Aranan) {
        sonList = af.Filtrele(itemArrayHam, Aranan, EnumListelemeTipi.Altin);

        if(sonList.size() > 0) {
            // The ads must be in place before the adapter is created so it sees their final
            // positions; the load chain then expects an AdView at each of those indices.
            addBannerAds();
            loadBannerAds();
            RecyclerViewAdapterAltin adapter = new RecyclerViewAdapterAltin(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        }else{
            // With no matches, no ads are added and the list is left with no adapter, so no rows.
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Starting at ITEMS_FIRST_AD, inserts a new AdView every ITEMS_PER_AD positions of the list as
     * it grows, so each ad is followed by ITEMS_PER_AD - 1 items. The <= bound lets an ad be
     * appended at the very end. For example, with a first index of 3, a step of 4 and 5 results:
     * an ad goes at 3 (size 6), then one is appended at 7? No, 7 > 6 stops, so only one ad is
     * added. With no more results than the first index minus one, nothing is inserted.
     */
    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = MainActivity.ITEMS_FIRST_AD; i <= sonList.size(); i += MainActivity.ITEMS_PER_AD) {
            final AdView adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getActivity().getResources().getString(R.string.reklam_admob_banner));
            // Inserting shifts later items right by one, and the next index is measured in this
            // updated list.
            sonList.add(i, adView);
        }
    }

    /** Sets up and loads the banner ads for the items at the beginning of the top banner ad. */
    private void loadBannerAds() {
        // Load the first banner ad in the items list (subsequent ads will be loaded automatically
        // in sequence.
        loadBannerAd(MainActivity.ITEMS_FIRST_AD);
    }

    /**
     * Loads the banner ads in the items list.
     */
    private void loadBannerAd(final int index) {

        // Stops the chain once the index is past the end, including when the list was too short
        // for any ad to be inserted.
        if (index >= sonList.size()) {
            return;
        }

        Object item = sonList.get(index);
        // The index walk here must line up with where addBannerAds inserted ads; a mismatch throws
        // instead of treating a rate row as an ad.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad"
                    + " ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(
                new AdListener() {
                    // Ads load strictly one at a time, because the next index is requested from
                    // this listener whether the current ad loads or fails.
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
                                        + String.format("domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(),
                                        loadAdError.getCode(),
                                        loadAdError.getMessage())
                                        + ". Attempting to"
                                        + " load the next banner ad in the items list.");
                        loadBannerAd(index + MainActivity.ITEMS_PER_AD);
                    }
                });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true for every item, marking any menu selection as consumed here so it is not passed
     * on for further handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}

/*
 * Shows a pull-to-refresh list of stock-exchange quotes, with a toolbar search and banner ads
 * mixed into the rows. Building the view, or pulling to refresh, runs StartData, which clears the
 * raw list and starts BWorker. BWorker downloads the JSON off the main thread and hands the text
 * to VeriIsler on the main thread. VeriIsler turns each entry into a ModelGenel in itemArrayHam,
 * then calls VeriIsleQuery. VeriIsleQuery filters that raw list into sonList, inserts banner
 * AdViews, loads them one after another and puts a fresh adapter on the RecyclerView. Each search
 * keystroke, submit or close reruns VeriIsleQuery on the same raw list without downloading again.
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

public class FragmentBorsa extends Fragment  {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public FragmentBorsa() {
    }

    /**
     * Stores both strings in the arguments Bundle, which onCreate reads back into mParam1 and
     * mParam2. Unlike constructor values, fragment arguments survive the system recreating the
     * fragment.
     */
    public static FragmentBorsa newInstance(String param1, String param2) {
        FragmentBorsa fragment = new FragmentBorsa();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance, and then both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    View root;
    /**
     * Every parsed quote from the latest download, unfiltered; VeriIsleQuery filters from this
     * list, so a search never triggers a new fetch.
     */
    ArrayList<Object> itemArrayHam;
    String anaLink;
    /**
     * What the adapter shows: the result from af with AdView objects inserted at the ad positions,
     * so its items are of mixed types.
     */
    ArrayList<Object> sonList;
    AramaFiltreleme af;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    FrameLayout conLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_borsa, container, false);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment and the search item never appears.
        setHasOptionsMenu(true);
        // A new list is made each time the view is created, so a rebuilt view starts with no
        // quotes until its first download finishes.
        this.itemArrayHam = new ArrayList<>();
        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        af = new AramaFiltreleme();

        // Colours are resolved through the activity, so the fragment must be attached when the
        // view is created.
        int color1 = getActivity().getResources().getColor(R.color.koyu_3);
        int color2 = getActivity().getResources().getColor(R.color.tablayout_pasif_color);
        int color3 = getActivity().getResources().getColor(R.color.black);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(color1, color2 , color3);   //Refresh button color
        // A pull gesture reruns the whole download; the spinner stays up until VeriIsler calls
        // setRefreshing(false).
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StartData();
            }
        });

        // Starts the first download as soon as the view exists; rows appear only after BWorker
        // finishes.
        StartData();

        return root;
    }

    void StartData(){
        // During a pull-to-refresh the swipe spinner already shows progress, so the full loading
        // overlay is shown only for loads not started by a pull.
        if(!swipeRefreshLayout.isRefreshing()){
            conLoading.setVisibility(View.VISIBLE);
        }
        // Cleared before the fetch so VeriIsler rebuilds the raw list from the new response
        // instead of appending to the old quotes.
        this.itemArrayHam.clear();
        // An AsyncTask instance can run only once, so each load needs a new worker.
        BWorker b = new BWorker();
        b.execute();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes any items already in the menu, so only the search menu inflated below is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        SearchView searchView
                = (SearchView)menu.findItem(R.id.app_bar_search).getActionView();
        // Lets the expanded search field take the full toolbar width instead of the default
        // maximum.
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
                // Returning false leaves the SearchView's default submit handling in place; the
                // filtering and the keypad hiding are done above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view as the query text changes

                Log.d("asd",query);
                // Refilters on every keystroke, which rebuilds the adapter and inserts and loads
                // new ads each time.
                VeriIsleQuery(query);

                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd","closed");
                // Reapplies the filter with an empty query when the search view closes; returning
                // false keeps the default clear-and-collapse behaviour.
                VeriIsleQuery("");
                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        MenuItem aramaItem = menu.findItem(R.id.app_bar_search);
        // This only ever makes the item visible; when the flag is false, the item keeps whatever
        // visibility the menu resource gives it.
        if(MainActivity.AramaItemGosterilsinmi){
            aramaItem.setVisible(true);
        }
    }

    /**
     * Downloads the quote JSON on a background thread and passes the raw text back to the fragment
     * on the main thread.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {
            // Stays empty if anything below throws. The empty text then fails JSON parsing in
            // VeriIsler, which still hides the loading indicators.
            String gelenSonuc = "";
            String domain = MainActivity.ServerUrl;
            try {
                URL url = new URL(domain);
                URLConnection con = url.openConnection();
                con.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                con.setRequestProperty("X-XmlAX", "x-http");
                // Both timeouts are 10 seconds, so a stalled connect or read ends in the catch
                // below with an empty result.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.connect();


                InputStream input = con.getInputStream();
                // try-with-resources closes the reader, and with it the connection's input stream,
                // even when reading fails.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                    StringBuilder sb = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so the lines are joined with none between them;
                    // JSON does not depend on them.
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
         * Runs on the main thread, which is why VeriIsler can touch views directly.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            VeriIsler(result);
        }

    }

    /**
     * Appends the parsed entries to itemArrayHam, which StartData has emptied, then shows them
     * through the filter. It always ends by hiding both loading indicators, whether parsing
     * succeeded or not.
     */
    void VeriIsler(String veri) {
        Log.d("asd ","VeriIslemeUlkeler");

        try {
            JSONObject j = new JSONObject(veri);

            // Expects {"stockExchange":{"data":[...]}}. A missing key, or a missing field in any
            // entry, throws and jumps to the catch. Entries parsed so far stay in itemArrayHam but
            // are not displayed.
            JSONArray jArray = j.getJSONObject("stockExchange").getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                ModelGenel model = new ModelGenel();
                model.setKod(jArray.getJSONObject(i).getString("code"));
                model.setAdi(jArray.getJSONObject(i).getString("name"));
                model.setZaman(jArray.getJSONObject(i).getString("date"));
                model.setSatis(jArray.getJSONObject(i).getString("sell"));
                model.setYuzde(jArray.getJSONObject(i).getString("status"));
                // getInt throws unless statusDirection is a number or a numeric string.
                model.setYon(jArray.getJSONObject(i).getInt("statusDirection"));
                model.setListelemeTipi(EnumListelemeTipi.Borsa);
                itemArrayHam.add(model);
            }
            // Redisplays with an empty query, so after a refresh any text still in the search box
            // is not applied until it changes.
            VeriIsleQuery("");

        } catch (Exception e) {
            Log.d("asd",e.getMessage());
        }
        // Placed after the try, so the overlay and the swipe spinner are cleared even when the
        // response was empty or malformed.
        this.conLoading.setVisibility(View.GONE);
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each call replaces sonList with af's result and sets a new adapter and layout manager, so
     * ads are inserted and loaded again on every call.
     */
    void VeriIsleQuery(String Aranan) {
        sonList = af.Filtrele(itemArrayHam, Aranan, EnumListelemeTipi.Altin);

        if(sonList.size() > 0) {
            // Ads are inserted before the adapter is built, so the adapter sees their final
            // positions. loadBannerAd expects an AdView at each index that addBannerAds filled.
            addBannerAds();
            loadBannerAds();
            RecyclerViewAdapterBorsa adapter = new RecyclerViewAdapterBorsa(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        }else{
            // When nothing matches, no ads are added and the list is left with no adapter, so no rows.
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Inserts a new AdView at ITEMS_FIRST_AD and then every ITEMS_PER_AD positions, counted in the
     * list that already holds the earlier ads. The bound uses <= against the growing size, so an
     * ad can land at the very end. For example, with a first index of 2, a step of 5 and 6
     * results: an ad goes at 2 (size 7), then one is appended at 7 (size 8), then 12 > 8 stops. If
     * the first index exceeds the result count, nothing is added.
     */
    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = MainActivity.ITEMS_FIRST_AD; i <= sonList.size(); i += MainActivity.ITEMS_PER_AD) {
            final AdView adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getActivity().getResources().getString(R.string.reklam_admob_banner));
            // add(i, ...) shifts later items right by one, and the next i is counted in the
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

        // Ends the chain once the index passes the last item. This also covers a list too short
        // for any ad, since the chain starts at ITEMS_FIRST_AD.
        if (index >= sonList.size()) {
            return;
        }

        Object item = sonList.get(index);
        // The indices walked here must match the ones addBannerAds filled; a mismatch throws
        // instead of treating a quote row as an ad.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad"
                    + " ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(
                new AdListener() {
                    // Only one ad loads at a time, because the next index is requested from this
                    // listener on success and on failure alike.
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
     * Reports every menu selection as handled, so any selected item is consumed here and not
     * passed on to further menu processing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

}

/*
 * Downloads a JSON document from the server URL kept in MainActivity on a background task, turns
 * each entry of its commodities data array into a list model, and shows them in a RecyclerView
 * with banner ads inserted between the rows. StartData runs when the view is created and on every
 * pull-to-refresh. BWorker fetches the text and hands it back on the main thread to VeriIsler,
 * which fills itemArrayHam and then calls VeriIsleQuery. The search box calls VeriIsleQuery again
 * on each change, rebuilding sonList, its ads and a new adapter from itemArrayHam.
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
import com.zalmenia.altindovizkurlari.adapters.RecyclerViewAdapterEmita;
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

public class FragmentEmita extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    RecyclerView recyclerView;
    View root;
    /**
     * Typed Object because addBannerAds puts AdView entries among the ModelGenel items, so
     * positions here do not match those in itemArrayHam.
     */
    ArrayList<Object> sonList;
    AramaFiltreleme af;
    FrameLayout conLoading;
    /**
     * Parsed entries before filtering and ad insertion; StartData clears this list and only
     * VeriIsler refills it.
     */
    ArrayList<Object> itemArrayHam;
    SwipeRefreshLayout swipeRefreshLayout;

    String anaLink;

    public FragmentEmita() {
        // Required empty public constructor
    }

    /**
     * Putting both strings in the argument bundle lets the system keep them if it recreates the
     * fragment; onCreate reads them back.
     */
    public static FragmentEmita newInstance(String param1, String param2) {
        FragmentEmita fragment = new FragmentEmita();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_emita, container, false);
        setHasOptionsMenu(true);

        itemArrayHam = new ArrayList<>();
        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        af = new AramaFiltreleme();

        int koyuzemin = getActivity().getResources().getColor(R.color.koyu_3);
        int tablayout_pasif_color = getActivity().getResources().getColor(R.color.tablayout_pasif_color);
        int black = getActivity().getResources().getColor(R.color.black);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(koyuzemin, tablayout_pasif_color, black);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StartData();
            }
        });
        StartData();

        return root;
    }

    void StartData() {

        // The refresh spinner already shows progress during a pull, so the full-screen overlay is
        // shown only for loads not started by a pull.
        if (!swipeRefreshLayout.isRefreshing()) {
            conLoading.setVisibility(View.VISIBLE);
        }

        // Clearing before the fetch means a failed download leaves itemArrayHam empty, while the
        // rows on screen keep their old adapter until the next filter.
        itemArrayHam.clear();

        // A new task is made for each load because an AsyncTask instance can be executed only
        // once.
        BWorker worker = new BWorker();
        worker.execute();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem menuItem = menu.findItem(R.id.app_bar_search);
        SearchView searchView = (SearchView) menuItem.getActionView();

        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
        searchViewIcon.setImageResource(R.drawable.ic_search_icon_2);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd", "submit" + query);
                VeriIsleQuery(query);
                Genel.RemovePhoneKeypad(root);
                // Returning false lets SearchView run its default submit handling after the list
                // is filtered and the keyboard is hidden.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("asd", newText);
                // Each change rebuilds sonList, the ads and the adapter, so every keystroke also
                // creates new banner AdViews and starts loading them.
                VeriIsleQuery(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");
                // Sends the same empty query that VeriIsler uses for the first display.
                VeriIsleQuery("");
                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem aramaItem = menu.findItem(R.id.app_bar_search);
        // The item is only made visible here; when the flag is false, its visibility stays as the
        // menu resource sets it.
        if (MainActivity.AramaItemGosterilsinmi) {
            aramaItem.setVisible(true);
        }
    }

    void VeriIsler(String data) {
        Log.d("asd ", "VeriIslemeUlkeler");

        try {
            JSONObject object = new JSONObject(data);
            // An empty body from a failed download, or a body without this object or array, throws
            // here, and the catch leaves the rows on screen unchanged.
            JSONArray array = object.getJSONObject("commodities").getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                ModelGenel modelGenel = new ModelGenel();
                // An entry missing any of these keys, or with a non-numeric statusDirection,
                // throws partway through the loop: earlier entries stay in itemArrayHam, but
                // VeriIsleQuery is skipped.
                modelGenel.setKod(array.getJSONObject(i).getString("code"));
                modelGenel.setAdi(array.getJSONObject(i).getString("name"));
                modelGenel.setZaman(array.getJSONObject(i).getString("date"));
                modelGenel.setAlis(array.getJSONObject(i).getString("buy"));
                modelGenel.setSatis(array.getJSONObject(i).getString("sell"));
                modelGenel.setYuzde(array.getJSONObject(i).getString("status"));
                modelGenel.setYon(array.getJSONObject(i).getInt("statusDirection"));
                modelGenel.setListelemeTipi(EnumListelemeTipi.Emita);
                itemArrayHam.add(modelGenel);
            }

            VeriIsleQuery("");

        } catch (Exception ex) {
            Log.d("asd", ex.getMessage());
        }
        // Runs after success and after a caught failure alike, so both the overlay and the refresh
        // spinner are turned off.
        conLoading.setVisibility(View.GONE);

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    void VeriIsleQuery(String q) {
        // The result replaces sonList, and the two ad calls below change it in place, so the
        // adapter receives the list with the ads already inserted.
        sonList = af.Filtrele(itemArrayHam, q, EnumListelemeTipi.Altin);

        if (sonList.size() > 0) {

            addBannerAds();
            loadBannerAds();

            RecyclerViewAdapterEmita myAdapter = new RecyclerViewAdapterEmita(getContext(), sonList);
            recyclerView.setAdapter(myAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            // An empty result clears the screen instead of leaving rows from an earlier query.
            recyclerView.setAdapter(null);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return true;
    }

    /**
     * Each insert makes sonList longer, so the loop bound grows and later items shift. Example
     * with a first index of 3, a step of 5 and 10 items: an ad goes in at 3 (size 11), then at 8
     * (size 12), then 13 exceeds 12 and the loop stops, leaving four items between the ads. The <=
     * test allows an ad to be appended at the very end.
     */
    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = MainActivity.ITEMS_FIRST_AD; i <= sonList.size(); i += MainActivity.ITEMS_PER_AD) {
            final AdView adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getActivity().getResources().getString(R.string.reklam_admob_banner));
            sonList.add(i, adView);
        }
    }

    /**
     * Must run after addBannerAds, because the chain expects an AdView at every index that loop
     * used.
     */
    private void loadBannerAds() {
        loadBannerAd(MainActivity.ITEMS_FIRST_AD);
    }

    /**
     * Loads banner ads in the items list.
     */
    private void loadBannerAd(final int index) {

        // Ends the chain once the index passes the end, which also covers a list too short to hold
        // any ad.
        if (index >= sonList.size()) {
            return;
        }

        Object item = sonList.get(index);
        // Holds only while sonList still has ads at exactly the positions addBannerAds used.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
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
                // A failure still moves the chain on, so one failed ad does not stop later ones
                // from loading.
                loadBannerAd(index + MainActivity.ITEMS_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * doInBackground runs off the main thread; onPostExecute runs back on it, which is why
     * VeriIsler can update views directly.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {

                URL url = new URL(MainActivity.ServerUrl);
                URLConnection urlConnection = url.openConnection();

                // Mozilla kullanici ajanini ayarla
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                urlConnection.setRequestProperty("X-XmlAX", "x-http");
                // Ten seconds for connecting and ten for reading; a timeout ends in the catch
                // below and returns an empty string.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                // readLine drops the line breaks, which JSON parsing does not need;
                // try-with-resources closes the reader and the stream beneath it.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    StringBuilder builder = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    return builder.toString();
                }

            } catch (Exception e) {

                Log.d("hata", e.toString());
                // An empty string makes the JSON parse in VeriIsler throw, so a download failure
                // is handled by that method's catch and its spinner reset.
                return "";

            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            VeriIsler(s);
        }
    }

}

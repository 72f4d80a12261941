/*
 * Runs a currency converter: it downloads exchange, gold and coin prices as one JSON document and
 * shows the typed amount converted at the picked item's buy or sell price. AnaStart binds views
 * and the tab listener, then starts BWorker, whose network read runs off the main thread and whose
 * text goes to VeriIsler. VeriIsler fills three lists, aims itemsData at the one matching
 * aktifListe, finds secilenKod and calls DataYuklendi, which wires listeners and the spinner and
 * ends in StartDegerleri. Handlers share itemsData, secilenIndex, isSatis, secilenTrmi and the
 * icon fields, and these changes recompute via HesaplamaSonucu.
 */
package com.zalmenia.altindovizkurlari.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zalmenia.altindovizkurlari.MainActivity;
import com.zalmenia.altindovizkurlari.R;
import com.zalmenia.altindovizkurlari.adapters.SpinerItemAdapter;
import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.models.ModelGenel;
import com.zalmenia.altindovizkurlari.models.ModelItemSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CeviriciKod  {
  

    EditText miktarEditText;
    double secilenNekadar;

    FrameLayout conLoading, conClose;
    RadioGroup rdGrup;

    ImageButton btn_yerdegistir;
    ImageView miktar;
    ImageView toplamImage;
    ImageView imageViewNekadar;
    TextView toplam;
    StringIslemleri si;
    Gson gson;
    Spinner spin;
    TabLayout tabLayout;
    Toolbar toolbar;

    TextView TamAdi;
    View root;
    Context nContext;
    /**
     * Icon resource shown beside the amount in imageViewNekadar; ChangeKurlar swaps it with
     * secilenDefaultFlag, the icon beside the result.
     */
    int secilenFlag;
    String secilenKur;
    int secilenDefaultFlag;
    /**
     * True: result is price × amount; false after a swap: result is amount ÷ price. StartDegerleri
     * sets it back to true for every newly shown item.
     */
    boolean secilenTrmi = true;
    String secilenKurDegistirdi;
    /**
     * Code of the selected item, matched against getKod to restore the selection after a load or a
     * tab switch; starts as the constructor's value.
     */
    String secilenKod ="usd";

    /**
     * VeriIsler appends parsed items to these; itemsData refers to one of these lists itself, not
     * a copy.
     */
    ArrayList<ModelGenel> dovizArray = new ArrayList<>();
    ArrayList<ModelGenel> altinArray = new ArrayList<>();
    ArrayList<ModelGenel> coinArray = new ArrayList<>();

    String alisDegeri,satisDegeri,deger;

    ArrayList<ModelGenel> itemsData = new ArrayList<>();
    /**
     * Index into itemsData of the selected item; every reader uses it with itemsData.get, so it
     * must stay below itemsData.size().
     */
    int secilenIndex = 0;
    int resimFlagID;

    int tip = 0;
    /**
     * True prices with the sell value, false with the buy value; set by the radio group.
     */
    boolean isSatis = true;
    /**
     * Set when the user opens the spinner through TamAdi; only while it is true does a spinner
     * selection change the item.
     */
    boolean isPopup = false;

    EnumListelemeTipi aktifListe;




    /**
     * Only stores its arguments; no view is looked up until AnaStart, so AnaStart must run before
     * anything else.
     */
    public CeviriciKod(View root, Context nContext,String sKod, EnumListelemeTipi listeTipi)
    {
        this.nContext = nContext;
        this.root = root;
        secilenKod = sKod;
        aktifListe = listeTipi;
    }

    /**
     * Binds the views that VeriIsler and every handler use, then starts the download; the tab
     * listener is added first so the tab selection made in VeriIsler reaches it.
     */
    public void AnaStart(){

        Log.d("asd","anastart girdi");

        ViewBagla();

        tabLayout = root.findViewById(R.id.tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                MainActivity.ReklamKontrol();

                try {
                    // Tab positions map 0 to currencies, 1 to gold and 2 to coins, the same order
                    // VeriIsler selects them in.
                    if (tab.getPosition() == 0) {

                        aktifListe = EnumListelemeTipi.Doviz;
                        itemsData = dovizArray;
                        root.findViewById(R.id.txtAlisLbl).setVisibility(View.VISIBLE);
                        root.findViewById(R.id.radioAlis).setVisibility(View.VISIBLE);

                    } else if (tab.getPosition() == 1) {
                        aktifListe = EnumListelemeTipi.Altin;
                        itemsData = altinArray;
                        root.findViewById(R.id.txtAlisLbl).setVisibility(View.VISIBLE);
                        root.findViewById(R.id.radioAlis).setVisibility(View.VISIBLE);

                    } else if (tab.getPosition() == 2) {
                        // Coin items get no buy value in VeriIsler, so the buy option is hidden
                        // and the sell value is forced, and checked for the tabs that follow.
                        aktifListe = EnumListelemeTipi.Bitcoin;
                        itemsData = coinArray;
                        root.findViewById(R.id.txtAlisLbl).setVisibility(View.GONE);
                        root.findViewById(R.id.radioAlis).setVisibility(View.GONE);
                        isSatis = true;
                        rdGrup.check(R.id.radioSatis);
                    }
                    // Keeps the position across tabs when it fits: index 4 survives a switch to a
                    // 10-item list but falls back to 0 in a 3-item one.
                    if (secilenIndex > itemsData.size() - 1) {
                        secilenIndex = 0;

                    }
                    // Throws on an empty list, which lands in the catch below.
                    secilenKod = itemsData.get(secilenIndex).getKod();
                    DataYuklendi();
                } catch (Exception ex) {
                    // On any failure the first item of the current list is used instead; an empty
                    // list, as after a failed load, has none to show.
                    if (!itemsData.isEmpty()) {
                        secilenKod = itemsData.get(0).getKod();
                        DataYuklendi();
                    }
                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        gson = new Gson();

        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so VeriIsler may touch views.
        BWorker worker = new BWorker();
        worker.execute();



    }

    /** Binds the converter's views under root; CeviriciKodBanka binds the same ones. */
    void ViewBagla() {
        toolbar = root.findViewById(R.id.toolbar);

        si = new StringIslemleri(nContext);
        toplam = root.findViewById(R.id.textViewHesaplaSonuc);
        miktarEditText = root.findViewById(R.id.EditTextHesaplaCarpan);
        btn_yerdegistir = root.findViewById(R.id.btn_yerdegistir);

        imageViewNekadar = root.findViewById(R.id.imageViewNekadar);

        rdGrup = root.findViewById(R.id.radio_grup);
        spin = root.findViewById(R.id.spinner);
        TamAdi = root.findViewById(R.id.textViewTamAd);

        toplamImage = root.findViewById(R.id.imageViewTrToplam);

        conLoading = root.findViewById(R.id.conLoading);
    }

    /** The address BWorker loads. */
    String Adres() {
        return MainActivity.ServerUrl;
    }

    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String Sonuc = "";
            try {
                URL url = new URL(Adres());
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");
                // Ten-second limits on connecting and on reading, so an unresponsive server ends
                // the task rather than leaving it waiting.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators; for JSON a line break is only
                        // whitespace, so parsing is unaffected.
                        stringBuilder.append(line);
                    }
                    Sonuc = stringBuilder.toString();
                }
            } catch (Exception ex) {
                // Any failure is logged and yields the empty string, which VeriIsler fails to
                // parse, so the lists stay empty.
                Log.d("hata", ex.toString());
            }
            return Sonuc;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);

            VeriIsler(string);

        }

    }

    void VeriIsler(String result){
        Log.d("asd ","VeriIslemeUlkeler");
        try {
            // Expects an object with exchanges, goldPrices and cryptoCoins, each holding a data
            // array of objects with code, name, date, sell, status, statusDirection and, outside
            // the coin list, buy. A missing key or wrong type throws and skips everything after
            // it: a bad goldPrices leaves dovizArray filled but the other two lists empty and no
            // tab selected.
            JSONObject jsonObject = new JSONObject(result);

            JSONArray jsonArray = jsonObject.getJSONObject("exchanges")
                    .getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {

                ModelGenel dovizItem = new ModelGenel();
                dovizItem.setKod(jsonArray.getJSONObject(i)
                        .getString("code"));
                dovizItem.setAdi(jsonArray.getJSONObject(i)
                        .getString("name"));
                dovizItem.setZaman(jsonArray.getJSONObject(i)
                        .getString("date"));
                dovizItem.setAlis(jsonArray.getJSONObject(i)
                        .getString("buy"));
                dovizItem.setSatis(jsonArray.getJSONObject(i)
                        .getString("sell"));
                dovizItem.setYuzde(jsonArray.getJSONObject(i)
                        .getString("status"));
                dovizItem.setYon(jsonArray.getJSONObject(i)
                        .getInt("statusDirection"));
                dovizItem.setListelemeTipi(EnumListelemeTipi.Doviz);

                dovizArray.add(dovizItem);
            }

            JSONArray jsonAltinArray = jsonObject.getJSONObject("goldPrices")
                    .getJSONArray("data");
            for (int i = 0; i < jsonAltinArray.length(); i++) {

                ModelGenel altinItem = new ModelGenel();
                altinItem.setKod(jsonAltinArray.getJSONObject(i)
                        .getString("code"));
                altinItem.setAdi(jsonAltinArray.getJSONObject(i)
                        .getString("name"));
                altinItem.setZaman(jsonAltinArray.getJSONObject(i)
                        .getString("date"));
                altinItem.setAlis(jsonAltinArray.getJSONObject(i)
                        .getString("buy"));
                altinItem.setSatis(jsonAltinArray.getJSONObject(i)
                        .getString("sell"));
                altinItem.setYuzde(jsonAltinArray.getJSONObject(i)
                        .getString("status"));
                altinItem.setYon(jsonAltinArray.getJSONObject(i)
                        .getInt("statusDirection"));
                altinItem.setListelemeTipi(EnumListelemeTipi.Altin);

                altinArray.add(altinItem);
            }

            JSONArray jsonCoinArray = jsonObject.getJSONObject("cryptoCoins")
                    .getJSONArray("data");
            for (int i = 0; i < jsonCoinArray.length(); i++) {
                ModelGenel coinItem = new ModelGenel();
                coinItem.setKod(jsonCoinArray.getJSONObject(i)
                        .getString("code"));
                coinItem.setAdi(jsonCoinArray.getJSONObject(i)
                        .getString("name"));
                coinItem.setZaman(jsonCoinArray.getJSONObject(i)
                        .getString("date"));
                // Coins get no buy value, so a buy-side calculation for them fails to parse in
                // HesaplamaSonucu and leaves the total as it was.
                coinItem.setSatis(jsonCoinArray.getJSONObject(i)
                        .getString("sell"));
                coinItem.setYuzde(jsonCoinArray.getJSONObject(i)
                        .getString("status"));
                coinItem.setYon(jsonCoinArray.getJSONObject(i)
                        .getInt("statusDirection"));
                coinItem.setListelemeTipi(EnumListelemeTipi.Bitcoin);

                coinArray.add(coinItem);
            }

            // If aktifListe matches none of the three types, itemsData keeps whatever list it held
            // before.
            if( aktifListe == EnumListelemeTipi.Doviz){
                itemsData = dovizArray;
            } else if( aktifListe == EnumListelemeTipi.Altin){
                itemsData = altinArray;
            } else if( aktifListe == EnumListelemeTipi.Bitcoin){
                itemsData = coinArray;
            }

            // The last item whose code matches wins; with no match secilenIndex keeps its earlier
            // value, 0 at start.
            for(int i=0; i < itemsData.size();i++)
                if(secilenKod.equals(itemsData.get(i).getKod())){
                    secilenIndex = i;

                    TamAdi.setText(itemsData.get(secilenIndex).getAdi());
                }


            // Selecting tab 1 or 2 fires onTabSelected, which runs DataYuklendi itself; when tab 0
            // is already selected only onTabReselected fires, which does nothing, so the call
            // below is what fills that tab.
            if( aktifListe == EnumListelemeTipi.Doviz) {
                tabLayout.getTabAt(0).select();
            } else if( aktifListe == EnumListelemeTipi.Altin) {
                tabLayout.getTabAt(1).select();
            } else if( aktifListe == EnumListelemeTipi.Bitcoin) {
                tabLayout.getTabAt(2).select();
            }

            DataYuklendi();

        } catch (Exception ex) {
            Log.d("asd", ex.getMessage());
        }

        // Outside the try, so the loading overlay is hidden whether parsing succeeded or not.
        conLoading.setVisibility(View.GONE);
    }



    /**
     * Runs after each load and tab change: it wires the amount, swap and radio handlers, rebuilds
     * the spinner from the current itemsData and finishes by showing the selected item through
     * StartDegerleri.
     */
    void DataYuklendi(){


        TamAdi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick opens the spinner's drop-down; isPopup marks the next selection as
                // the user's.
                spin.performClick();
                isPopup = true;

            }
        });

        miktarEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                try {

                    // Empty or non-numeric input makes parseDouble throw, and the total then shows
                    // 0.
                    secilenNekadar = Double.parseDouble(miktarEditText.getText().toString());
                    HesaplamaSonucu();

                } catch (Exception e) {

                    try {
                        toplam.setText("0");
                    } catch (Exception a) {
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        btn_yerdegistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeKurlar(v);

            }
        });
        imageViewNekadar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeKurlar(v);

            }
        });
        rdGrup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the two radio buttons to isSatis; any other id leaves it unchanged.
                if (checkedId == R.id.radioAlis) {

                    isSatis = false;

                } else if (checkedId == R.id.radioSatis) {

                    isSatis = true;
                }
                try {

                    HesaplamaSonucu();

                } catch (Exception e) {
                    toplam.setText("");
                }

            }

        });

        ArrayList<ModelItemSpinner> items = new ArrayList<>();


        for (int i = 0; i < itemsData.size(); i++) {

            // Only currency and gold rows get an icon from StringIslemleri; coin rows pass 0.
            int iconImage = 0;

            if( aktifListe == EnumListelemeTipi.Doviz){
                iconImage = si.DovizIconlari(itemsData.get(i).getKod());
            } else if( aktifListe == EnumListelemeTipi.Altin){
                iconImage = si.AltinIcon(itemsData.get(i).getKod());
            }

            ModelItemSpinner spinerItem = new ModelItemSpinner(
                    itemsData.get(i).getAdi(),
                    iconImage);

            items.add(spinerItem);


        }
        SpinerItemAdapter customAdapter = new SpinerItemAdapter(nContext, items);

        // The new adapter's automatic selection must not count as the user's pick.
        isPopup = false;
        spin.setAdapter(customAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try{

                    // Spinner positions equal itemsData indexes because items was built from
                    // itemsData in the same order.
                    if(isPopup) {

                    secilenIndex = position;
                    TamAdi.setText(itemsData.get(secilenIndex).getAdi());
                    secilenKod = itemsData.get(secilenIndex).getKod();

                    StartDegerleri();
                    HesaplamaSonucu();
                    }

                } catch (Exception e) {

                toplam.setText("");

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        StartDegerleri();

    }

    /**
     * Shows the selected item priced in the default unit: the result side gets the ytl icon, or
     * the usd icon for the coin tab and the XAU/USD gold item, and the direction returns to price
     * × amount, undoing any earlier swap.
     */
    void StartDegerleri() {

        secilenKurDegistirdi = itemsData.get(secilenIndex).getKod();

        secilenDefaultFlag =R.drawable.ytl;

        secilenTrmi = true;

        if( aktifListe == EnumListelemeTipi.Doviz){
            secilenFlag = SecilenDovizIconAyarla(itemsData.get(secilenIndex).getKod());

        } else if( aktifListe == EnumListelemeTipi.Altin){
            secilenFlag =  AltinIconAyarla(itemsData.get(secilenIndex).getAdi());
            if(secilenKod.equals("XAU/USD")) {
                secilenDefaultFlag = R.drawable.usd;
            }
        } else if( aktifListe == EnumListelemeTipi.Bitcoin){
            secilenFlag =  R.drawable.bitcoin;
            secilenDefaultFlag = R.drawable.usd;
        }

        imageViewNekadar.setImageResource(secilenFlag);
        TamAdi.setText( itemsData.get(secilenIndex).getAdi());
        toplamImage.setImageResource(secilenDefaultFlag);

        HesaplamaSonucu();
    }

    /**
     * getIdentifier looks up a drawable named after the lowercased code, e.g. "USD" becomes "usd";
     * it returns 0 when no drawable has that name, and so does the catch path.
     */
    int SecilenDovizIconAyarla(String dovizKod) {

        Log.d("asd-kod", dovizKod);
        int resId = 0;
        try {
            dovizKod = dovizKod.toLowerCase().replace("ı", "i");
            resId = nContext.getResources().getIdentifier(dovizKod, "drawable", nContext.getPackageName());

        } catch (Exception ex) {
            Log.d("asd", ex.getMessage());
        }


        return resId;
    }

    /**
     * Picks an icon from words in the lowercased name; tests run top to bottom and the first match
     * wins, so "22 Ayar Bilezik" gets the bracelet icon, "Çeyrek Altın" the coin icon, and a name
     * matching nothing keeps the gram icon.
     */
    int AltinIconAyarla(String adi) {

        int flagAltin =  R.drawable.ic_gram_icon;

             if (adi.toLowerCase().contains("gram") || adi.toLowerCase().contains("14") || adi.toLowerCase().contains("18")) {

            flagAltin = R.drawable.ic_gram_icon;

        } else if (adi.toLowerCase().contains("22")) {

            flagAltin =  R.drawable.ic_bilezik_icon;

        } else if (adi.toLowerCase().contains("çeyrek") ||
                 adi.toLowerCase().contains("yarım") ||
                 adi.toLowerCase().contains("tam") ||
                 adi.toLowerCase().contains("cumhuriyet") ||
                 adi.toLowerCase().contains("ata")  ||
                 adi.toLowerCase().contains("gremse")  ||
                 adi.toLowerCase().contains("beşli")  ||
                 adi.toLowerCase().contains("ikibuçuk")  ||
                 adi.toLowerCase().contains("hamit")) {

            flagAltin =  R.drawable.ic_ataturk_coin;

        } else if (adi.toLowerCase().contains("gümüş")) {

            flagAltin =  R.drawable.gumus;

        } else if (adi.toLowerCase().contains("eur")) {

            flagAltin =  R.drawable.ic_gold_euro_vector_icon;

        } else if (adi.toLowerCase().contains("ons")) {

            flagAltin =  R.drawable.ic_gold_dolar_vector_icon;

        }

        return  flagAltin;

    }



    /**
     * Reads the price and amount afresh on every call and writes only toplam and the two icons;
     * any failure, such as an empty amount or a missing buy price, is swallowed and leaves the
     * last total shown.
     */
    public void HesaplamaSonucu() {

        Log.d("asd", "metotda");

        try {
            if(isSatis){
                deger = itemsData.get(secilenIndex).getSatis();
            } else {
                deger = itemsData.get(secilenIndex).getAlis();
            }

            imageViewNekadar.setImageResource(secilenFlag);

            toplamImage.setImageResource(secilenDefaultFlag);


            double kur = Double.parseDouble(deger);
            double girilenMiktar = Double.parseDouble(miktarEditText.getText().toString());
            double sonuc = 0;

            // With price 32.5 and amount 2 the forward direction gives 65; after a swap, an amount
            // of 65 gives 65 ÷ 32.5 = 2.
            if (secilenTrmi)
                sonuc = (kur * girilenMiktar);
            else
                sonuc = (girilenMiktar / kur);


            // At most four decimals and no trailing zeros: 1 ÷ 32.5 = 0.030769… shows as 0.0308,
            // and 65.0 as 65.
            DecimalFormat df = new DecimalFormat("0.####");


            toplam.setText(df.format(sonuc));

        } catch (Exception e) {

        }
    }

    /**
     * Swaps the two sides: the icons and the two stored codes trade places and the direction
     * flips, then the total is recomputed, so at price 32.5 an amount of 65 changes from 2112.5 to
     * 2.
     */
    public void ChangeKurlar(View btn) {

        int rsm = secilenFlag;
        secilenFlag = secilenDefaultFlag;
        secilenDefaultFlag = rsm;

        String kur = secilenKur;
        secilenKur = secilenKurDegistirdi;
        secilenKurDegistirdi = kur;

        if (secilenTrmi)
            secilenTrmi = false;
        else
            secilenTrmi = true;
        try {

            HesaplamaSonucu();

        } catch (Exception ex) {

            Log.d("asd", ex.getMessage());
        }
    }
}

/*
 * Binds a mixed list of ModelGenel rows and AdView banners to RecyclerView rows. Each position's
 * view type depends only on whether its item is an AdView. onCreateViewHolder gives banners an
 * empty FrameLayout and rows an inflated satir_kur layout. onBindViewHolder either moves the
 * banner into that container or fills the row's six text views and sets a click that calls
 * SatirTiklandi, which subclasses override. The list passed in is held by reference, not copied,
 * so the caller's later edits to it are what the adapter reads.
 */
package com.zalmenia.altindovizkurlari.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.zalmenia.altindovizkurlari.R;
import com.zalmenia.altindovizkurlari.activitys.ActivityHesaplama;
import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.models.ModelGenel;

import java.util.ArrayList;

/**
 * Rows of a market list: ModelGenel items, and the AdView banners the list inserted between them.
 * A Döviz, Altın or Bitcoin row opens the converter on its item.
 */
public class RecyclerViewAdapterAltin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types. Any item that is not an AdView gets SATIR and is later cast to
     * ModelGenel, so the list must hold only these two kinds.
     */
    static final int SATIR = 0, REKLAM = 1;

    Context nContext;
    ArrayList<Object> items;

    public RecyclerViewAdapterAltin(Context nContext, ArrayList<Object> items) {
        this.nContext = nContext;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof AdView ? REKLAM : SATIR;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == REKLAM) {
            FrameLayout reklamYeri = new FrameLayout(parent.getContext());
            reklamYeri.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
            // FrameLayout stays empty until a bind adds a banner.
            return new RecyclerView.ViewHolder(reklamYeri) {};
        }
        return new SatirHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_kur, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof AdView) {
            // A banner is a view of its own, so it moves into whichever row container shows it.
            AdView adView = (AdView) item;
            ViewGroup reklamYeri = (ViewGroup) holder.itemView;
            // A recycled container may still hold another banner, and a View that already has a
            // parent cannot be added to a second one (addView throws), so both are cleared first.
            reklamYeri.removeAllViews();
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            reklamYeri.addView(adView);
            return;
        }
        final ModelGenel model = (ModelGenel) item;
        SatirHolder satir = (SatirHolder) holder;
        satir.txtAdi.setText(model.getAdi());
        satir.txtKod.setText(model.getKod());
        Yaz(satir.txtAlis, "Alış ", model.getAlis());
        Yaz(satir.txtSatis, "Satış ", model.getSatis());
        // Only the sign of yon matters: yon 1 with yuzde "0.20" gives "▲ %0.20", yon -1 with
        // "-0.21" gives "▼ %-0.21", and yon 0 with "0.00" gives "%0.00".
        Yaz(satir.txtYuzde, model.getYon() > 0 ? "▲ %" : model.getYon() < 0 ? "▼ %" : "%", model.getYuzde());
        Yaz(satir.txtZaman, "", model.getZaman());
        // The colour follows the same sign rule as the arrow, with the passive tab colour for
        // zero.
        int renk = model.getYon() > 0 ? R.color.yukselis : model.getYon() < 0 ? R.color.dusus : R.color.tablayout_pasif_color;
        satir.txtYuzde.setTextColor(nContext.getResources().getColor(renk));
        // model is final, so each listener captures its own row's item; a rebind replaces the
        // listener with one for the new item.
        satir.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SatirTiklandi(model);
            }
        });
    }

    /** Shows the value after its label, or hides the view where the item has none. */
    static void Yaz(TextView textView, String etiket, String deger) {
        // A null value hides the view. Items without a buy value therefore show only their sell
        // line.
        textView.setVisibility(deger == null ? View.GONE : View.VISIBLE);
        textView.setText(etiket + deger);
    }

    /** Opens the converter with the row's code and the tip that ActivityHesaplama maps to its list. */
    void SatirTiklandi(ModelGenel model) {
        int tip;
        // Doviz maps to 1, Altin to 0 and Bitcoin to 3. Any other type returns here, so Borsa,
        // Emtia and Endeks rows start nothing when clicked.
        if (model.getListelemeTipi() == EnumListelemeTipi.Doviz) tip = 1;
        else if (model.getListelemeTipi() == EnumListelemeTipi.Altin) tip = 0;
        else if (model.getListelemeTipi() == EnumListelemeTipi.Bitcoin) tip = 3;
        else return;
        Intent intent = new Intent(nContext, ActivityHesaplama.class);
        intent.putExtra("kod", model.getKod());
        intent.putExtra("tip", tip);
        nContext.startActivity(intent);
    }

    /**
     * The six views are looked up once per holder, not on every bind.
     */
    static class SatirHolder extends RecyclerView.ViewHolder {
        TextView txtAdi, txtKod, txtAlis, txtSatis, txtYuzde, txtZaman;

        SatirHolder(View view) {
            super(view);
            txtAdi = view.findViewById(R.id.txtAdi);
            txtKod = view.findViewById(R.id.txtKod);
            txtAlis = view.findViewById(R.id.txtAlis);
            txtSatis = view.findViewById(R.id.txtSatis);
            txtYuzde = view.findViewById(R.id.txtYuzde);
            txtZaman = view.findViewById(R.id.txtZaman);
        }
    }
}

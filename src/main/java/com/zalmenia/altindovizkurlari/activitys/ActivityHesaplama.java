/*
 * Opens the converter for one rate. It reads a code and a type number from the intent, maps the
 * number to a listing type, and passes the root view, this activity, the code and that type to
 * CeviriciKod, whose AnaStart drives the screen; the back frame just finishes the activity.
 */
package com.zalmenia.altindovizkurlari.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmenia.altindovizkurlari.R;
import com.zalmenia.altindovizkurlari.enums.EnumListelemeTipi;
import com.zalmenia.altindovizkurlari.helper.CeviriciKod;

public class ActivityHesaplama extends AppCompatActivity {
    View root;
    /**
     * Defaults used when the intent has no extras.
     */
    String kod="usd";
    int tip=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesaplama);

        root = findViewById(android.R.id.content).getRootView();

        FrameLayout conBack=findViewById(R.id.geri);
        conBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing "tip" key makes the cast yield null, and unboxing it throws; that and any
        // other failure is only logged here.
        try {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                kod = (String) extras.get("kod");
                tip = (int) extras.get("tip");
            }

            // Mapping: 1 gives Doviz, 0 gives Altin, 3 gives Bitcoin; any other number, such as 2,
            // keeps the Doviz default.
            EnumListelemeTipi enumListelemeTipi = EnumListelemeTipi.Doviz;
            if(tip == 1) enumListelemeTipi= EnumListelemeTipi.Doviz;
            else if(tip == 0) enumListelemeTipi= EnumListelemeTipi.Altin;
            else if(tip == 3) enumListelemeTipi= EnumListelemeTipi.Bitcoin;

            CeviriciKod ck= new CeviriciKod(root,ActivityHesaplama.this,kod,enumListelemeTipi);
            ck.AnaStart();

        }catch (Exception ex){
            Log.d("asd",ex.getMessage());
        }

    }
}

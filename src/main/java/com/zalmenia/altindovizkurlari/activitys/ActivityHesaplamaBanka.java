/*
 * Opens the bank converter. The bank index and the rate code from the intent go with the root view
 * to CeviriciKodBanka, whose KodStart drives the screen, and the back frame finishes the activity.
 */
package com.zalmenia.altindovizkurlari.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmenia.altindovizkurlari.R;
import com.zalmenia.altindovizkurlari.helper.CeviriciKodBanka;

public class ActivityHesaplamaBanka extends AppCompatActivity {
    String kur;
    /**
     * Bank position, 0 when there are no extras; kur then stays null.
     */
    int indeks=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesaplama_banka);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            indeks = (int) extras.get("indeks");
            kur = (String) extras.get("kur");
        }

        View root = findViewById(android.R.id.content).getRootView();

        FrameLayout conBack=findViewById(R.id.geri);
        conBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any exception from setting up the converter is swallowed without a log, leaving only the
        // bare layout.
        try {

            CeviriciKodBanka ck= new CeviriciKodBanka(root,ActivityHesaplamaBanka.this,indeks,kur);
            ck.KodStart();

        }catch (Exception ex){}
    }
}

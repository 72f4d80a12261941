/*
 * Shows a web page whose address arrives in the intent's "link" extra, with JavaScript enabled.
 * The header first shows the address itself and then the page title once loading ends, at which
 * point the loading overlay is also hidden. The back frame finishes the activity.
 */
package com.zalmenia.altindovizkurlari.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmenia.altindovizkurlari.R;

public class ActivityWebView extends AppCompatActivity {
    FrameLayout conLoading,conBack;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String link="";
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            link = (String) extras.get("link");
        }
        final TextView txtBaslik=findViewById(R.id.txtBaslik);

        WebView webView=findViewById(R.id.webView1);
        conLoading=findViewById(R.id.conLoading);
        conBack=findViewById(R.id.conBack);

        url="https://www.ntv.com.tr/ekonomi/fed-baskani-powell-covid-19-salgini-hala-ekonomik-faaliyete-golge-dusuruyor,EMU6WZ5cdkyU8YRKeIuzuQ";
        // Shown until onPageFinished swaps in the page title.
        txtBaslik.setText(link);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);
        // The client is attached after loadUrl is called; its onPageFinished hides the overlay and
        // sets the title, and it runs again for each later page that finishes loading.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("asd",view.getTitle());
                txtBaslik.setText(view.getTitle());
                conLoading.setVisibility(View.GONE);
            }
        });

        conBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
        }
    }

}

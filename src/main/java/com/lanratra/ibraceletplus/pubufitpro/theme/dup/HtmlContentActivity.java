/*
 * Shows a help page for the connected device in a WebView that runs JavaScript and keeps every
 * followed link inside itself. A back image steps back through the WebView's history.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.Locale;

public class HtmlContentActivity extends BaseActivity {

    @BindView(R.id.wbHelp)
    WebView wbHelp;
    @BindView(R.id.ivBefore)
    ImageView ivBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_content);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };
        wbHelp.setWebViewClient(webViewClient);
        WebSettings webSettings = wbHelp.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        // Page is chosen by the model part of a 12-character device nickname and the UI language
        String url = String.format("http://download.helpdocs.example:8181/docs/pubufitpro/an_%s_%s1",
                device != null && device.getNickname().length() == 12 ? device.getNickname().substring(4, 8) : "DEFAULT",
                Locale.getDefault().getLanguage());
        // For example, the nickname "ABCDEFGHIJKL" with English gives "EFGH" and "en". A missing
        // device, or a nickname of any other length, uses "DEFAULT" instead.
        wbHelp.loadUrl(url);
    }

    @OnClick(R.id.ivBefore)
    public void onIvBeforeClicked() {
        // Goes back one page in the WebView's own history, not in the activity stack.
        wbHelp.goBack();
    }
}

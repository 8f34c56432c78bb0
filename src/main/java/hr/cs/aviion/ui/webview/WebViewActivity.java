/*
 * Opens one web page in a WebView with JavaScript enabled, taking the URL and the toolbar title
 * from intent extras. A progress indicator runs from the start of the load until the page
 * finishes, and the toolbar's up action walks back through the page history before leaving the
 * screen.
 */
package hr.cs.aviion.ui.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

/**
 * Shows one web page (extra "web_view_url") under a toolbar titled "web_view_title".
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateBinding(R.layout.activity_web_view);
        setupToolbar();

        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString("web_view_url") : null;
        String title = extras != null ? extras.getString("web_view_title") : null;
        if (title != null) {
            setTitle(title);
        }

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                hideProgress();
            }
        });
        // With no URL nothing loads, and progress is not shown, because onPageFinished would never
        // come to hide it.
        if (url != null) {
            showProgress();
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onUpPressed() {
        WebView webView = findViewById(R.id.web_view);
        // Up first steps back in the WebView's own history; only with no earlier page does it fall
        // through to the base activity's up handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onUpPressed();
        }
    }
}

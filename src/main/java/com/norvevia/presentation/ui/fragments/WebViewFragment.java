/*
 * Shows one web page in a WebView, configured entirely from the fragment arguments KEY_URL,
 * KEY_ENABLE_JAVASCRIPT and KEY_SHOW_PROGRESSBAR. onCreateView reads them, starts loading and
 * recolors the toolbar and system bars. loadPage installs a WebViewClient that sends mailto links
 * to an e-mail intent, and a WebChromeClient that feeds load progress to the bar.
 */
package com.norvevia.presentation.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvevia.R;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.font.IntentHelper;

public class WebViewFragment extends BaseFragment<LifecyclePresenter> {

    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Set from the arguments in onCreateView, then replaced by its normalized form in loadPage.
     */
    protected String url = null;
    /**
     * Read from the arguments in loadPage, defaulting to false; every progress bar change is gated
     * on it.
     */
    protected boolean showProgressBar = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_web_view, null);

        webView = (WebView) v.findViewById(R.id.webview);
        // JavaScript stays off unless the argument is true; getArguments must be non-null here.
        webView.getSettings().setJavaScriptEnabled(getArguments().getBoolean("KEY_ENABLE_JAVASCRIPT", false));
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        // normalizeUrl dereferences this value, so the argument must be present.
        url = getArguments().getString("KEY_URL");
        loadPage();
        getToolbar().setBackgroundColor(getResources().getColor(R.color.settings_primary_color));
        // Status and navigation bar colors can be set only from API 21 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.settings_secondary_color));
            getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.settings_secondary_color));
        }
        return v;
    }

    private void loadPage() {
        url = normalizeUrl(url);
        showProgressBar = getArguments().getBoolean("KEY_SHOW_PROGRESSBAR");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (showProgressBar)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (showProgressBar)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links open an e-mail composer instead of loading in the WebView
                if (url.startsWith("mailto:")) {
                    // MailTo parses the link, and a one-element array holding its recipient is
                    // handed to the e-mail intent.
                    MailTo mt = MailTo.parse(url);
                    final Intent intent = IntentHelper.emailIntent(getActivity(), getString(R.string.privacy_and_terms), "", new String[]{mt.getTo()}, null, null);
                    startActivity(intent);
                    return true;
                }
                // Any other URL returns false, which lets the WebView load it itself.
                return false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is copied straight to the bar.
                if (showProgressBar)
                    progressBar.setProgress(newProgress);
            }
        });

        webView.loadUrl(url);
    }

    // Prepends a scheme when the URL has none
    private String normalizeUrl(String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    @Override
    public LifecyclePresenter createPresenter() {
        // This screen supplies no presenter.
        return null;
    }
}

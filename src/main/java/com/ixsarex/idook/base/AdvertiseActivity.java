/*
 * Shows a web page under a bar with a back button and the page's title, with a progress bar that
 * disappears once loading reaches 100. The URL comes from the "url" extra that show puts into the
 * intent.
 */
package com.ixsarex.idook.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsarex.idook.R;

/**
 * 启动图的网页: 标题栏(返回, 标题), 网页和加载进度
 */
public class AdvertiseActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private TextView mTitleTxt;

	public static void show(String url) {
		// Started from BaseApplication.mCurrentActivity, which must be set when show is called.
		Intent intent = new Intent(BaseApplication.mCurrentActivity, AdvertiseActivity.class);
		intent.putExtra("url", url);
		BaseApplication.mCurrentActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertise);
		mWebView = (WebView) findViewById(R.id.advertise_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.advertise_progress);
		mTitleTxt = (TextView) findViewById(R.id.advertise_title_txt);
		findViewById(R.id.advertise_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With a plain WebViewClient, links open inside this WebView instead of an outside
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// Hidden at 100 and shown again for any later load below it.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitleTxt.setText(title);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initArgs() {

	}

	@Override
	public void clear() {

	}
}

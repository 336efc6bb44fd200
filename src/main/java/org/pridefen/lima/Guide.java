/*
 * Shows a help page from a fixed address in a WebView with JavaScript and zoom enabled. A progress
 * bar stays visible from launch until a page first finishes loading.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class Guide extends Activity {

	WebView WebOverQuota;
	ProgressBar pgbBar;
	String url = "https://webhost.example/trial1/trial27/help.aspx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		WebOverQuota = (WebView) findViewById(R.id.webView1);
		pgbBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		pgbBar.setVisibility(View.VISIBLE);
		
		WebOverQuota.getSettings().setJavaScriptEnabled(true);
		WebOverQuota.getSettings().setSupportZoom(true);
		WebOverQuota.getSettings().setBuiltInZoomControls(true);
		WebOverQuota.setWebViewClient(new QuotawebViewClient());
		WebOverQuota.loadUrl(url);

	}

	private class QuotawebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the link in this same view and returning true keeps navigation inside the
			// activity rather than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// The bar is shown only in onCreate, so once hidden here it stays hidden for later
			// navigations.
			pgbBar.setVisibility(View.GONE);
			pgbBar.setProgress(100);
			super.onPageFinished(view, url);
		}
	}
}

/*
 * Shows the overall quota page from a fixed address in a WebView with JavaScript and zoom enabled.
 * It also dismisses the shared ClsDeclaration.processDialog if one is set. A progress bar is
 * visible until a page first finishes loading.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

public class OverAllQuota extends Activity {

	ClsFunction clsFn;
	WebView WebOverQuota;
	ProgressBar pgbBar;
	String url = "https://webhost.example/Trial1/Trial27/Quotaview.aspx?lma_539";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_all_quota);
		clsFn = new ClsFunction();

		// The shared progress dialog may be missing, hence the null check; dismissing it here
		// clears it once this screen opens.
		if (ClsDeclaration.processDialog != null) {
			ClsDeclaration.processDialog.dismiss();
		}
		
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
			// Loading the link in this same view and returning true keeps navigation inside this
			// activity.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// The bar is made visible only in onCreate, so after this first hide it stays hidden.
			pgbBar.setVisibility(View.GONE);
			pgbBar.setProgress(100);
			super.onPageFinished(view, url);
		}
	}

}

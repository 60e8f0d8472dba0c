package zifu.payment.koala.zifu.AlipayPayment;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Opens the page named by the "url" extra in a WebView that fills the screen.
 */
public class H5PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

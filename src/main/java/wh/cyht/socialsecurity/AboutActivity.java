/*
 * Shows a screen without a title bar whose WebView loads the about page from the CYEJUtils server
 * prefix, with a transparent background so the layout shows through, and closes when the tleft bar
 * is tapped. The views are looked up before the page is loaded and before the listener is
 * attached.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import wh.cyht.socialsecurity.tool.CYEJUtils;

/**
 * 关于我们界面
 */
public class AboutActivity extends Activity implements View.OnClickListener{

	private LinearLayout tleft;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		initView();
		webView.loadUrl(CYEJUtils.urlhead+"guanyuwomen.shtml");
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		initialListener();
	}

	private void initView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		webView = (WebView) findViewById(R.id.webView);
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			this.finish();
			break;
		}
	}
}

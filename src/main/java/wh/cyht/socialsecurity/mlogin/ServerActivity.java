/*
 * Shows the terms-of-service page from CYEJUtils.urlhead in a WebView with a transparent
 * background and inside-overlay scrollbars, and the tleft view closes the screen.
 */
package wh.cyht.socialsecurity.mlogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.mlogin.resutil.MResource;
import wh.cyht.socialsecurity.tool.CYEJUtils;

public class ServerActivity extends Activity implements View.OnClickListener {

	private LinearLayout tleft;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but before setContentView, which is the order Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mlogin_activity_server);
		// Must run before loadUrl, since webView stays null until initView assigns it.
		initView();
        webView.loadUrl(CYEJUtils.urlhead+"fuwutiaokuan.shtml");// 加载url
		webView.setBackgroundColor(0); // 透明背景，不设置时网页背景默认是白色
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条覆盖在内容区域内侧
		initialListener();
	}

	private void initView() {
		// Looked up by name through MResource, while onClick matches R.id.tleft, so both must
		// refer to the same id.
		tleft = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "tleft"));
		webView = (WebView) findViewById(MResource.getIdByName(this, "id", "webView"));
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		default:
			break;
		}

	}

}

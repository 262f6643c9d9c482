/*
 * Shows a web page given by the intent extras "url" and "title", adds a CommentFragment for the
 * news id parsed from that URL, and shares the page. initialData must run before initView because
 * the title and the fragment arguments read url, title and newsInfoId. When each page finishes
 * loading, MyWebViewClient runs JavaScript that sends the page HTML to
 * InJavaScriptLocalObj.showSource. buildShareInfo1 then sets shareTitle and content from that
 * HTML, and the share button sends them.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import wh.cyht.socialsecurity.mcomment.CommentFragment;
import wh.cyht.socialsecurity.mcomment.Constants;
import wh.cyht.socialsecurity.mcomment.ThirdPlatformClient;

@SuppressLint("SetJavaScriptEnabled")
public class ContentActivity extends Activity implements View.OnClickListener{
	//元素
	private LinearLayout tleft,tright;
	private WebView webview;
	private TextView tv_title;
	ThirdPlatformClient thirdPlatformClient;
	/**
	 * 友盟
	 */
	volatile String shareTitle;
	/**
	 * Volatile because the JavaScript bridge writes these off the main thread and the click
	 * handler reads them on it; both stay null until a page has finished loading.
	 */
	volatile String content;
	String photoURL = "http://203.0.113.10:8092/images/r_xz_ico.png";
	UMSocialService mController;

	private String url;
	private String title;
	private String newsInfoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content);
		initialData();
		initView();
		initialListener();
		initComponent();
		requestDatas();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initComponent() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		thirdPlatformClient = new ThirdPlatformClient(this, mController);
	}
	private void initialData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null&&bundle.getString("url")!=null&&bundle.getString("title")!=null){
			title = bundle.getString("title");
			url = bundle.getString("url");
			try{
				// For "...?newsinfoid=42&userid=7" the start is just after "newsinfoid=" and the
				// end is at "&userid", which gives "42"; without "&userid" the end is -1,
				// substring throws, and newsInfoId stays null.
				int newsInfoStart = url.indexOf("newsinfoid=")+"newsinfoid=".length();
				int newsInfoEnd = url.indexOf("&userid");
				newsInfoId = url.substring(newsInfoStart,newsInfoEnd);
			}catch(Exception e){
				e.printStackTrace();
				Log.e(getClass().getSimpleName(), "请求头错误");
			}
		}
	}
	private void requestDatas() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
        // The name "local_obj" must match the window.local_obj call in onPageFinished.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl(url);
	}
	private void initView() {
		tleft = (LinearLayout)findViewById(R.id.tleft);
		tright=(LinearLayout)findViewById(R.id.tright);

		webview = (WebView)findViewById(R.id.webview);
		tv_title = (TextView)findViewById(R.id.title);
		// A fully transparent background lets the layout behind show through the page.
		webview.setBackgroundColor(Color.argb(0,0, 0,0));
		
		tv_title.setText(title);
		CommentFragment commentFragment = new CommentFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("newsInfoId", newsInfoId);
		bundle.putString("url", url);
		bundle.putString("title", title);
		commentFragment.setArguments(bundle);

		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().add(R.id.ll_content, commentFragment, "CommentFragment").commit();
	}
	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			this.finish();
			break;
		case R.id.tright:
			// The endsWith check adds the flag only once, so repeated taps don't stack it.
			if(!url.endsWith("&flag=1")){
				url = url+"&flag=1";
			}
			openShareWindow();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			com.umeng.socialize.utils.Log.d("", "#### ssoHandler.authorizeCallBack");
		}
	}
	private void openShareWindow(){
		// Stores the page URL with its host replaced into the static Constants.SHARE_URL before
		// the share window opens.
		Constants.SHARE_URL = url.replaceAll("203.0.113.10:8092", "www.share-host.example:8092");
		thirdPlatformClient.share(content, photoURL, shareTitle);
	}
	/**
	 * 获取html的内容，构建分享内容
	 * @param html
	 */
	private void buildShareInfo1(String html){
		// With no title tag, indexOf gives -1, so start is 6 and end is -1; end < start then falls
		// back to the bar title.
		String substr = "<title>";
		int start = html.indexOf(substr)+substr.length();
		int end = html.indexOf("</title>");
		shareTitle = end < start ? title : html.substring(start, end);//以标题作为分享标题，页面没有标题时用标题栏的标题
		
		String substr1 = "<div style=\"\">";
		// Content comes from the first empty-style div onward; tags are stripped, then all
		// whitespace, and 250 remaining characters are cut to the first 100.
		String htmlcontent = html.indexOf(substr1) < 0 ? "" : html.substring(html.indexOf(substr1));
		String con1 = htmlcontent.replaceAll("<(.|\n)*?>", "");
		String con2 = con1.replaceAll("\\s*", "");//去除回车和换行，空格
		
		if(con2.length()>=100){
			content = con2.substring(0,100);//以前100个字符作为分享内容
		}else if(con2.length() == 0){
			content = shareTitle;
		}else{
			content = con2;
		}
		
		Log.e(getClass().getSimpleName(), shareTitle+","+content+","+photoURL);
	}
	/*
	 * Js中调用通过addJavascriptInterface（）的对象中的方法
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			Log.d("HTML", html);
			buildShareInfo1(html);
		}
	}	
	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			//获取html文本以待分析内容
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}

	}
}

/*
 * Screen for publishing a post or question: the user enters a title and content and, unless the
 * isWYTW extra is true, picks a category. Submit builds an XML Page document holding the user id,
 * a category id and the HTML-escaped title and content, then runs PublishRegisterTask on a new
 * thread with a post Params. The task's reply reaches mhandler, where the text "true" means
 * success: a categorized post then broadcasts "first", and the screen sets result 10 and finishes.
 */
package wh.cyht.socialsecurity.mpagerelease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.connection.PublishRegisterTask;
import wh.cyht.socialsecurity.tool.CYEJUtils;

/**
 * 发布提问/文章
 */
public class PageReleaseActivity extends Activity implements View.OnClickListener {

	/**
	 * 与R.array.classify同序：高血压、糖尿病、慢性肾病、其他
	 */
	private static final String[] KINDS = { "20140426214442166Y7l90fNvE0q98",
			"20140426214459907SDz7XYjUlAmOm", "201405211140074032Ok1NPnoRKLLG",
			"20140521114024289nalNDJ7H6tMkD" };
	/**
	 * 我要提问
	 */
	private static final String TYPE_WYTW = "C9EED1F469DF4AFBA55657A3DD72C7";

	private LinearLayout tleft, ll_type;
	private Spinner sp_classify;
	private EditText et_title, et_content;
	private Button bt_submit;
	private boolean isWYTW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_page_release);
		isWYTW = getIntent().getBooleanExtra("isWYTW", false);
		initView();
		initialListener();
	}

	private void initView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		sp_classify = (Spinner) findViewById(R.id.sp_classify);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		// Question mode uses a fixed category, so the category row is hidden.
		if (isWYTW) {
			ll_type.setVisibility(View.GONE);
		}
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.bt_submit:
			String title = et_title.getText().toString().trim();
			String content = et_content.getText().toString().trim();
			// Both fields are trimmed first, so input made only of whitespace is rejected as well.
			if ("".equals(title) || "".equals(content)) {
				Toast.makeText(this, "标题和内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				httpRequest(title, content);
			}
			break;
		}
	}

	private void httpRequest(String title, String content) {
		// The spinner position indexes KINDS, so R.array.classify and KINDS must keep the same
		// order and length; question mode ignores the spinner.
		String kind = isWYTW ? TYPE_WYTW : KINDS[sp_classify.getSelectedItemPosition()];
		StringBuffer sb = new StringBuffer();
		sb.append("<Page>");
		sb.append("<userid>" + CYEJUtils.Id + "</userid>");
		sb.append("<newskindid>" + kind + "</newskindid>");
		// htmlEncode escapes angle brackets, ampersands and quotes, so user text cannot break the
		// XML; the id values go in unescaped.
		sb.append("<title>" + TextUtils.htmlEncode(title) + "</title>");
		sb.append("<content>" + TextUtils.htmlEncode(content) + "</content>");
		sb.append("</Page>");
		Params[] params = new Params[1];
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "addtiwensave.wshtml");
		param.setRequestType("post");
		param.setContent(sb.toString());
		// Only the url, method, body and context are set; the handler goes to the task's
		// constructor instead.
		param.setContext(this);
		params[0] = param;
		// The network call runs off the main thread; its reply returns through mhandler, which was
		// created with the activity on the main thread and therefore runs there.
		new Thread(new PublishRegisterTask(params, this, mhandler)).start();
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty reply is treated as a network failure, and any text other than
			// "true" as a failed publish.
			if (msg.obj == null || "".equals(msg.obj)) {
				Toast.makeText(PageReleaseActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();
			} else if ("true".equals(msg.obj.toString().trim())) {
				Toast.makeText(PageReleaseActivity.this, "发布成功！",
						Toast.LENGTH_SHORT).show();
				if (!isWYTW) {
					// Sent only for categorized posts; receivers of "first" are not told about
					// questions.
					sendBroadcast(new Intent("first"));
				}
				// Result code 10 lets the caller tell a successful publish from a back press,
				// which leaves the default canceled result.
				setResult(10);
				finish();
			} else {
				Toast.makeText(PageReleaseActivity.this, "发布失败，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}

/*
 * Shows one activity's web page, built from the launch extras, and lets the user add it to
 * favourites, change its reminder time or remove it. Each server call is a GET whose reply arrives
 * on its own Handler. The `type` extra sets the button label and `tag` at start, and "true"
 * replies from the save and delete requests change them later. A receiver, limited by a
 * permission, starts the favourite save or the sign-up. A successful sign-up sets `baom` to 2 and
 * chains into the favourite save. After a save or delete succeeds, "third" and "second" broadcasts
 * go out; HuoDongActivity reloads its list on "second".
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;

@SuppressLint("SetJavaScriptEnabled")
public class HdContentActivity extends Activity implements View.OnClickListener {

	private LinearLayout tleft, tright;
	private WebView webview;
	private String url, type, title, id;
	private Button shoucang;
	String time = "";
	SelectBirthday date;
	ReceiverHandler rh;
	// 2 while a sign-up has succeeded and the follow-up favourite save is pending
	int baom = 1;
	// true once the activity is in the user's favourites
	boolean tag = false;
	/**
	 * Preferences file "info", read by activity id in showPop to find a previously stored reminder
	 * time.
	 */
	SharedPreferences sp;
	String age = "";
	UpdateTimeActivity update ;
	/**
	 * Dialog items: index 0 opens the reminder-time editor and index 1 removes the favourite.
	 */
	private String[] array = { "修改提醒时间", "取消活动收藏" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_hd_content);
		initialComponents();
		initView();
		initialListener();
		requestDatas();
	}

	private void initialComponents() {
		Bundle bundle = getIntent().getExtras();
		// The extras are read only when time, url and id are all present; title and type are not
		// checked. Otherwise url, id, title and type keep null and time keeps "".
		if (bundle != null && bundle.getString("time") != null
				&& bundle.getString("url") != null
				&& bundle.getString("id") != null) {
			time = bundle.getString("time");
			id = bundle.getString("id");
			title = bundle.getString("title");
			url = bundle.getString("url");
			type = bundle.getString("type");
		}
		sp =  getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	private void requestDatas() {
		// Also called by the right title button, so pressing it reloads the page.
		webview.loadUrl(url);
	}

	private void initView() {
		shoucang = (Button) findViewById(R.id.shoucang);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		webview = (WebView) findViewById(R.id.webview);
		webview.setBackgroundColor(0);
		rh = new ReceiverHandler(this);
		// Two registerAction calls register this receiver once per action, and onDestroy's single
		// unregisterReceiver removes it.
		rh.registerAction(CYEJUtils.baomingTag);
		rh.registerAction(CYEJUtils.shoucangTag);
		// Type "0" hides the button, "1" means not yet a favourite and "2" means already a
		// favourite. Any other value leaves the button as laid out and `tag` false.
		if (type.equals("0")) {
			shoucang.setVisibility(View.GONE);
		} else if (type.equals("1")) {
			shoucang.setVisibility(View.VISIBLE);
			tag = false;
			shoucang.setText("加入收藏");
		} else if (type.equals("2")) {
			tag = true;
			shoucang.setVisibility(View.VISIBLE);
			shoucang.setText("提醒及收藏设置");
		}
	}

	private void initialListener() {
		shoucang.setOnClickListener(this);
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			requestDatas();
			break;
		case R.id.shoucang:
			// A favourite opens the options dialog. Otherwise the SelectBirthday popup opens at
			// the bottom of the root view with this activity's time, title, id and url.
			if (tag) {
				showPop();
			} else {
				date = new SelectBirthday(this, time, title, id, url);
				date.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM,
						0, 0);
			}
			break;
		}

	}

	public void showPop() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("执行操作")
				.setItems(array, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// A non-empty stored time for this id is passed to the editor instead
							// of the time extra. Because that value is non-empty, sp.getString(id,
							// time) returns it and the default is never used.
							if(!"".equals(sp.getString(id, ""))){
								 update = new UpdateTimeActivity(HdContentActivity.this,sp.getString(id,time),title,id,url);
								update.showAtLocation((View) findViewById(R.id.root),Gravity.BOTTOM,0,0);
							}else{
								 update = new UpdateTimeActivity(HdContentActivity.this,time,title,id,url);
								update.showAtLocation((View) findViewById(R.id.root),Gravity.BOTTOM,0,0);
							}
							
						} else if (which == 1) {
							cancleshouc();
						}
					}
				}).create();
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
	}

	public class ReceiverHandler extends BroadcastReceiver {

		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		/**
		 * Each call registers this receiver for one action. Only senders holding
		 * CYEJUtils.huodongPermission are delivered, and the null scheduler runs onReceive on the
		 * main thread.
		 */
		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter, CYEJUtils.huodongPermission, null);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CYEJUtils.shoucangTag)) {
				shoucang();
			} else if (intent.getAction().equals(CYEJUtils.baomingTag)) {
				baoming();
			}
		}

	}

	private Handler schandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj carries the reply body. Null or "" counts as a network failure: `tag`
			// becomes false and a toast shows. Any other reply that is not "true" changes nothing.
			if (msg.obj != null && !"".equals(msg.obj)) {
				if (msg.obj.toString().equals("true")) {

					Intent i = new Intent("third");
					sendBroadcast(i);
					Intent i1 = new Intent("second");
					sendBroadcast(i1);
					// The sign-up toast appears only when this save was started by bmhandler after
					// a successful sign-up.
					if (baom == 2) {
						Toast.makeText(HdContentActivity.this, "您已成功报名参加此活动，我们的工作人员稍后将与您取得联系",
								Toast.LENGTH_LONG).show();
					}
					shoucang.setText("提醒及收藏设置");
					tag = true;
				}
			} else {
				tag = false;
				Toast.makeText(HdContentActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();

			}
			// Reset on every reply, so a later favourite save that did not start from a sign-up
			// shows no sign-up toast.
			baom = 1;
		}
	};
	private Handler bmhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null && !"".equals(msg.obj)) {

				if (msg.obj.toString().equals("true")) {

					// Set before calling shoucang so that schandler sees the sign-up when the save
					// reply arrives.
					baom = 2;
					shoucang();
				}
			} else {

				Toast.makeText(HdContentActivity.this, "网络不给力,请检查网络！", 2000)
						.show();
			}

		}
	};
	private Handler canclehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null && !"".equals(msg.obj)) {

				if (msg.obj.toString().equals("true")) {

					// Same broadcasts as after a save, so listeners reload after the favourite is
					// removed.
					Intent i = new Intent("third");
					sendBroadcast(i);
					Intent i1 = new Intent("second");
					sendBroadcast(i1);
					tag = false;

					shoucang.setText("加入收藏");
				}
			} else {

				Toast.makeText(HdContentActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();

			}

		}
	};

	/**
	 * Requests the favourite save for the current user id and activity id, with a busy indicator
	 * and an error tip. The reply goes to schandler.
	 */
	public void shoucang() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "shoucangsave.shtml?userid="
				+ CYEJUtils.Id + "&newsinfoid=" + id);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(schandler);
		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}

	/**
	 * Requests the sign-up with no busy indicator or error tip. The reply goes to bmhandler, which
	 * saves the favourite on success.
	 */
	public void baoming() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "baomingsave.shtml?userid="
				+ CYEJUtils.Id + "&newsinfoid=" + id);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(bmhandler);
		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}

	/**
	 * Requests removal of the favourite with a busy indicator but no error tip. The reply goes to
	 * canclehandler.
	 */
	public void cancleshouc() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "deleteshoucangsave.shtml?userid="
				+ CYEJUtils.Id + "&newsinfoid=" + id);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(false);
		param.setHandler(canclehandler);
		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}

}

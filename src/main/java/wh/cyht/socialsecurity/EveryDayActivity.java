/*
 * Shows the user's daily check-in status and points, and lets them check in once per day. onCreate
 * fetches the status for CYEJUtils.Id; the reply is parsed into a seven-slot array, and fill sets
 * the button and three counters. Pressing the check-in button sends a check-in request, and a
 * "true" reply disables the button and fetches the status again. Three other buttons open further
 * screens, two of them with a title extra.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;

@SuppressLint("ResourceAsColor")
public class EveryDayActivity extends Activity implements View.OnClickListener{
	private LinearLayout tleft;
	private Button qd,jkzxBtn,jkhdBtn,jfscBtn;
	private TextView lxqd,jf,zjf;
	/**
	 * fill reads slot 0 as the checked-in flag, slot 1 as a day count, and slots 2 and 3 as point
	 * counts, going by the units it appends.
	 */
	String[] arr = new String[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_everyday);
		initView();
		initialListener();
		requestData();
	}
	private void initView() {
		lxqd=(TextView) findViewById(R.id.lxqd);
		jf=(TextView) findViewById(R.id.jf);
		zjf=(TextView) findViewById(R.id.zjf);
		tleft=(LinearLayout) findViewById(R.id.tleft);
		qd=(Button) findViewById(R.id.qd);
		jkzxBtn=(Button) findViewById(R.id.jkzxBtn);
		jkhdBtn=(Button) findViewById(R.id.jkhdBtn);
		jfscBtn=(Button) findViewById(R.id.jfscBtn);
	}
	private void initialListener() {
		tleft.setOnClickListener(this);
		qd.setOnClickListener(this);
		jfscBtn.setOnClickListener(this);
		jkhdBtn.setOnClickListener(this);
		jkzxBtn.setOnClickListener(this);
	} 
	private void requestData() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+"qiandaomessage.shtml?userid="+CYEJUtils.Id);
		param.setRequestType("get");
		param.setContext(this);
		// This load shows a busy indicator and error tips, unlike the check-in request.
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(handler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserXML.parserQianDao(xml,arr);
				fill(arr);
			} else {
				Toast.makeText(EveryDayActivity.this, "网络不给力,请检查网络！", 2000)
						.show();
			}
		};
	};
	/**
	 * A slot 0 value of "0" keeps the button enabled with check-in text, "1" disables it, and any
	 * other value leaves it unchanged; empty slots are skipped.
	 */
	private void fill(String[] arr) {
		if (arr[0] != null && !arr[0].equals("")) {
			if("0".equals(arr[0])){
				qd.setText("立即签到");
			}else if("1".equals(arr[0])){
				qd.setText("今日已签到");
				qd.setEnabled(false);
			}
		}
		if (arr[1] != null && !arr[1].equals("")) {
			lxqd.setText(arr[1]+" 天");
		}
		if (arr[2] != null && !arr[2].equals("")) {
			jf.setText(arr[2]+" 分");
		}
		if (arr[3] != null && !arr[3].equals("")) {
			zjf.setText(arr[3]+" 分");
		}
	}
	/**
	 * 签到
	 */
	private void QianDao() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "qiandaosave.shtml?userid="+CYEJUtils.Id);
		param.setRequestType("get");
		param.setContext(this);
		// Quiet request with no busy indicator or error tip; qdhandler shows its own toasts
		// instead.
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(qdhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler qdhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				// Only the body "true" counts as success; the status is then fetched again so the
				// counters show the new totals.
				if("true".equals(xml)){
					Toast.makeText(EveryDayActivity.this, "成功签到", Toast.LENGTH_SHORT).show();
					qd.setText("今日已签到");
					qd.setEnabled(false);
					qd.setTextColor(getResources().getColor(R.color.white));
					requestData();
				}else{
					Toast.makeText(EveryDayActivity.this, "今日签到失败.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(EveryDayActivity.this, "网络不给力,请检查网络！", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes this screen.
		case R.id.tleft:
			EveryDayActivity.this.finish();
			break;
		case R.id.qd:
			// 签到
			QianDao();
			break;
		case R.id.jkzxBtn:
			Intent xx = new Intent(EveryDayActivity.this, JkzxActivity.class);
			xx.putExtra("title", "健康资讯");
			startActivity(xx);
			break;
		case R.id.jkhdBtn:
			Intent jki = new Intent(EveryDayActivity.this, JkzyActivity.class);
			startActivity(jki);
			break;
		case R.id.jfscBtn:
			Intent sbi = new Intent(EveryDayActivity.this,
					BulidingActivity.class);
			sbi.putExtra("title", "积分商城");
			startActivity(sbi);
			break;
		}
	}
}

/*
 * Shows a list of news items fetched as XML for one kind, given by the "type" extra, with "1" as
 * the default; tapping an item opens ContentActivity on that item's hurl. onCreate calls
 * httpRequest for page 1. The reply reaches mhandler, which appends the parsed items to the shared
 * list, reads the next page number, hands the list view a next-page URL and then calls fill to
 * create or refresh the adapter. The refresh button clears the list and starts again from page 1.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.ZixunAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

@SuppressLint("ShowToast")
public class JiankangActivity extends Activity implements OnClickListener {
	private TextView tcenter;
	private LinearLayout tleft;
	private LinearLayout tright;
	private CommonListView listview;
	/**
	 * Page number of the next page to load; starts at 1 and is overwritten with the last parsed
	 * item's getNextPage value after each reply.
	 */
	int next = 1;
	/**
	 * One list instance is shared by the handler (which appends to it), the adapter (which
	 * displays it) and item clicks (which index into it); only a refresh clears it.
	 */
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	ZixunAdapter adapter;
	/**
	 * Kind value sent to the server; it stays "1" unless the launching intent carries a "type"
	 * extra.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiankang);
		initView();
		Intent intent = getIntent();
		type = "1";
		// Any "type" extra also changes the header text, so screens opened with that extra show a
		// different title from the default screen.
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
			tcenter.setText("图解医保");
		}
		initialListener();
		httpRequest();
	}

	private void initView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		tcenter = (TextView) findViewById(R.id.tcenter);
		listview = (CommonListView) findViewById(R.id.listview);
		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		listview.setCacheColorHint(0);
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position is used as a direct index into the same list the adapter was built on,
				// so both must keep the same order.
				CommonVO v = list.get(position);
				Intent intent = new Intent(JiankangActivity.this,
						ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", v.getHurl());
				bundle.putString("title", "资讯详情");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is an Object, so this test rejects null and the exact String ""; either case
			// shows the network toast.
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				// Parsed items are appended to list, not swapped in, so earlier pages stay
				// visible; only a refresh empties it.
				ParserXML.parserXml(xml, list);
				// With no items there is no last item to read, so next keeps its old value.
				if (!list.isEmpty()) {
					next = Integer.parseInt(list.get(list.size() - 1)
							.getNextPage());
				}
				// This one kind id uses the .wshtml endpoint with a newskindid parameter, while
				// every other kind uses .shtml with a type parameter; the same split must be kept
				// in httpRequest.
				if (type.equals("20150120192625449bkYEmIFrXjHgx")) {
					listview.setContext(list, mhandler,
							CYEJUtils.urlhead + "getJiankangzhiyouList.wshtml?"
									+ "newskindid=" + type + "&userid="
									+ CYEJUtils.Id + "&pagenumber=" + next,
							next);
				} else {
					listview.setContext(list, mhandler,
							CYEJUtils.urlhead + "getJiankangzhiyouList.shtml?"
									+ "type=" + type + "&userid="
									+ CYEJUtils.Id + "&pagenumber=" + next,
							next);
				}
				// Runs on every successful reply, so the first reply attaches the adapter and
				// later replies only refresh it.
				fill();
			} else {
				Toast.makeText(JiankangActivity.this, "网络不给力,请检查网络！",
						2000).show();
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			// 刷新
			list.clear();
			// adapter is still null if no reply has succeeded yet.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Resetting next keeps the next-page URL from continuing past the old page count once
			// the list is refilled.
			next = 1;
			httpRequest();
			break;
		}
	}

	/**
	 * Always asks for page 1; later page numbers appear only in the URL passed to the list view
	 * from mhandler.
	 */
	private void httpRequest() {
		Params param = new Params();
		if (type.equals("20150120192625449bkYEmIFrXjHgx")) {
			param.setUrl(CYEJUtils.urlhead + "getJiankangzhiyouList.wshtml?"
					+ "userid=" + CYEJUtils.Id + "&newskindid=" + type
					+ "&pagenumber=1");
		} else {
			param.setUrl(CYEJUtils.urlhead + "getJiankangzhiyouList.shtml?"
					+ "type=" + type + "&userid=" + CYEJUtils.Id
					+ "&pagenumber=1");
		}
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * The first call builds a ZixunAdapter over list and attaches it; later calls only notify,
	 * because the adapter already holds that same list instance.
	 */
	private void fill() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ZixunAdapter(JiankangActivity.this, list);
			listview.setAdapter(adapter);
		}
	}
}

/*
 * Shows a paged list of question entries fetched from the server for one news kind and opens an
 * entry's page in ContentActivity when tapped. httpRequest asks for page 1; mhandler parses the
 * XML reply into the shared list, reads the next page number from its last entry, and hands the
 * list, handler and next page URL to CommonListView. A broadcast with action "first", or result
 * code 10 from the posting screen, clears the list and reloads from page 1.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.ZixunAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.mpagerelease.PageReleaseActivity;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

public class WYTWActivity extends Activity implements View.OnClickListener{

	private ImageView img_back, img_send;
	private CommonListView listview;
	private String url;
	ZixunAdapter adapter;
	int next = 1;
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	ReceiverHandler rh;
	/**
	 * Default kind id, replaced by the "type" extra when the intent carries one.
	 */
	String type = "C9EED1F469DF4AFBA55657A3DD72C7";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wytw);

		Intent i = getIntent();
		if (i != null && i.hasExtra("type")) {
			type = i.getStringExtra("type");
		}
		// Ends at the page number parameter; callers append the page.
		url = CYEJUtils.urlhead + "getJiankangzhiyouList.wshtml?userid=" + CYEJUtils.Id + "&newskindid=" + type + "&id=1&pagenumber=";

		initialView();
		httpRequest();
	}

	private void initialView() {
		rh = new ReceiverHandler(WYTWActivity.this);
		// Registered here and released in onDestroy.
		rh.registerAction("first");
		listview = (CommonListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonVO v = list.get(position);
				Intent it = new Intent(WYTWActivity.this, ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", v.getHurl());
				bundle.putString("title", "我要提问");
				it.putExtras(bundle);
				startActivity(it);
			}
		});

		img_back = (ImageView) findViewById(R.id.img_back);
		img_send = (ImageView) findViewById(R.id.img_send);
		img_back.setOnClickListener(this);
		img_send.setOnClickListener(this);
	}

	private void httpRequest() {
		Params param = new Params();
		param.setUrl(url + "1");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty reply only shows a network warning and leaves the list unchanged.
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserXML.parserXml(xml, list);
				// next comes from the last parsed entry; an empty list keeps the previous value.
				if (!list.isEmpty()) {
					next = Integer.parseInt(list.get(list.size() - 1).getNextPage());
				}
				listview.setContext(list, mhandler, url + next, next);
				fill();
			} else {
				Toast.makeText(WYTWActivity.this, "网络不给力,请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Creates the adapter once over the shared list and afterwards only notifies it, so clearing
	 * the list and calling fill empties the view at once.
	 */
	private void fill() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ZixunAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.img_send:
				Intent i = new Intent(this, PageReleaseActivity.class);
				i.putExtra("isWYTW", true);
				startActivityForResult(i, 10);
				break;

			default:
				break;
		}
	}

	public class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Back to page 1 with an emptied view, then fetch again.
			next = 1;
			list.clear();
			fill();
			httpRequest();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests the result code, not the request code, so any child returning 10 triggers the
		// reload.
		if (resultCode == 10) {
			list.clear();
			fill();
			httpRequest();
		}
	}
}

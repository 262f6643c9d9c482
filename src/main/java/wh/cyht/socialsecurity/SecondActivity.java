/*
 * Shows the article list of one magazine issue, whose id and title are passed in the intent
 * extras. A GET for page 1 goes to mhandler, which parses the XML into the shared list, reads the
 * next page number from the last item and hands the list view that list, the handler and the
 * next-page URL. fill creates the adapter once and only refreshes it afterwards. Tapping an item
 * opens ContentActivity with the item's URL, and the right title button clears the list and
 * reloads from page 1.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.SecondAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class SecondActivity extends Activity implements View.OnClickListener {

	private static final int CWJ_HEAP_SIZE = 6291456;

	private TextView title;
	private LinearLayout tleft, tright;
	private CommonListView listview;

	// Next page number to request, starting at 1 and reset to 1 on refresh.
	int next = 1;
	String id, name;
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	SecondAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zz_second);
		initView();
		initialListener();
		initDatas();
	}

	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		// The extras are used only when "id" is present; otherwise id and name keep their earlier
		// values, which are null on the first load.
		if (bundle != null && bundle.getString("id") != null) {
			id = bundle.getString("id");
			name = bundle.getString("title");
		}
		title.setText(name);

		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "yibaozazhi_neirong_list.shtml?zazhiid="
				+ id + "&pagenumber=1");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
		
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null || "".equals(msg.obj)) {
				Toast.makeText(SecondActivity.this, "网络不给力,请检查网络！", 2000).show();
			} else {
				String xml = msg.obj.toString();
				ParserXML.parserSecondXml(xml, list);
				if (!list.isEmpty()) {
					// The last parsed item carries the next page number; if the list is empty,
					// next keeps its current value.
					next = Integer.parseInt(list.get(list.size() - 1)
							.getNextPage());
				}
				listview.setContext(list, mhandler, CYEJUtils.urlhead
						+ "yibaozazhi_neirong_list.shtml?zazhiid=" + id
						+ "&pagenumber=" + next, next);
				fill();
			}
		};
	};

	// After the first call this only notifies, which relies on the adapter having been built on
	// this same list object.
	private void fill() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new SecondAdapter(this, list);
			listview.setAdapter(adapter);
		}

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);

		listview = (CommonListView) findViewById(R.id.listview);
		// A cache colour hint of 0 (transparent) keeps the list background from turning solid
		// while it scrolls.
		listview.setCacheColorHint(0);

	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is used directly as an index into list.
				CommonVO v = list.get(position);
				Intent intent = new Intent(SecondActivity.this,
						ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", v.getHurl());
				Log.e("SecondActivity", v.getHurl());
				bundle.putString("title", "内容详情");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			// Empties the shared list and refreshes the adapter before page 1 is requested again.
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			next = 1;
			initDatas();
			break;
		default:
			break;
		}

	}

}

/*
 * Shows one doctor's evaluation statistics and a paged list of evaluations for a ranking type
 * chosen from a popup. The doctor id and name come from intent extras. requestDatas fetches the
 * statistics, and handler parses them into the ten-slot arr and shows them in h1–h5 and c1–c5.
 * requestListDatas fetches page one into list. listHandler then reads the next page number from
 * the last item and hands list, itself and the next-page URL to CommonListView, which loads
 * further pages. Choosing the other popup entry resets arr, list and next and sends both requests
 * again. Leaving sends a "refresh" broadcast.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.PingjiaListAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserHongHeiXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

public class PingjiaActivity extends Activity implements View.OnClickListener {

	private LinearLayout tleft;
	private CommonListView listview;
	private LinearLayout tright;
	private TextView title;
	private Button bright;
	private PopupWindow popupWindow;
	private ListView listview1;
	private TextView h1, h2, h3, h4, h5, c1, c2, c3, c4, c5;
	/**
	 * Set from the "id" extra and inserted as yishengid in both request URLs.
	 */
	private String ysId;
	private String ysName = "";
	/**
	 * Ranking type sent as the type parameter. "1" is the first popup entry and "2" the second; it
	 * starts as "1".
	 */
	private String t = "1";
	/**
	 * The parser fills this array in place. Slots 0–4 map to h1–h5 and slots 5–9 to c1–c5.
	 */
	private String[] arr = new String[10];
	private PingjiaListAdapter adapter;
	/**
	 * The same list object is shared with the adapter and CommonListView, so it is cleared and
	 * refilled rather than replaced.
	 */
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	/**
	 * Page number used to build the next-page URL, taken from the last loaded item.
	 */
	int next = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			// Broadcasts "refresh" before closing so that receivers can reload.
			Intent intent = new Intent("refresh");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.bright:
			// location[1] is the button's top edge on screen. The popup is placed 3 px below the
			// button's bottom; for example, top 100 and height 40 give y = 143.
			bright.getLocationOnScreen(location);
			y = location[1];
			showPopupWindow(2, y + bright.getHeight() + 3);
			break;
		}
	}
	/**
	 * The index of each label decides the type: index 0 sets t to "1" and index 1 sets t to "2".
	 */
	private String[] right = { "月榜", "总榜" };
	int y;
	int[] location = new int[2];
	private LinearLayout layout;

	public void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listview1 = (ListView) layout.findViewById(R.id.lv_dialog);
		listview1.setAdapter(new ArrayAdapter(this, R.layout.text,
				R.id.tv_text, right));
		// Sized to the button's width plus 40 and to two button heights, one height for each
		// entry.
		popupWindow = new PopupWindow(layout, bright.getWidth() + 40,
				bright.getHeight() * 2, false);
		popupWindow.setContentView(layout);
		// PopupWindow needs a background drawable before a touch outside can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.RIGHT
				| Gravity.TOP, x, y);
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				bright.setText(right[arg2]);
				popupWindow.dismiss();
				popupWindow = null;

				if (arg2 == 0) {
					t = "1";
				} else if (arg2 == 1) {
					t = "2";
				}

				// A fresh array keeps old counts out of the new parse. Clearing the list and
				// calling fill empties the list view right away, and next restarts at page 1.
				arr = new String[10];
				list.clear();
				fill();
				next = 1;
				requestDatas(t);
				requestListDatas(t);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);
		// Must run before initialView, which builds the title from ysName.
		initialComponent();
		initialView();
		initialListener();
		// Both requests start at launch with type "1".
		requestDatas(t);
		requestListDatas(t);
	}

	public void initialView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		bright = (Button) findViewById(R.id.bright);
		listview = (CommonListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);

		title = (TextView) findViewById(R.id.title);
		title.setText(ysName + "医生");
		h1 = (TextView) findViewById(R.id.h1);
		h2 = (TextView) findViewById(R.id.h2);
		h3 = (TextView) findViewById(R.id.h3);
		h4 = (TextView) findViewById(R.id.h4);
		h5 = (TextView) findViewById(R.id.h5);
		c1 = (TextView) findViewById(R.id.c1);
		c2 = (TextView) findViewById(R.id.c2);
		c3 = (TextView) findViewById(R.id.c3);
		c4 = (TextView) findViewById(R.id.c4);
		c5 = (TextView) findViewById(R.id.c5);
	}

	public void initialListener() {
		tleft.setOnClickListener(this);

		bright.setOnClickListener(this);
	}

	public void initialComponent() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.getString("id") != null) {
			ysId = bundle.getString("id");
		}
		if (bundle != null && bundle.getString("name") != null) {
			ysName = bundle.getString("name");
		}
	}

	/**
	 * 异步请求评价统计数据
	 */
	public void requestDatas(String type) {

		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "pingjia_detail.shtml?yishengid="
				+ ysId + "&type=" + type);
		param.setRequestType("post");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(handler);
		CommonHTTPCommunication common = new CommonHTTPCommunication(param);
		common.startCommonHttpConnect();
	}

	/**
	 * 处理评价统计请求的返回数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty reply shows the network toast and leaves the displayed values
			// unchanged.
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserHongHeiXML.parserYiShengPingjia(xml, arr);
				showDigital(arr);
			} else {
				Toast.makeText(PingjiaActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 显示评价数字
	 * 
	 * @param arr
	 */
	public void showDigital(String[] arr) {
		// Each slot is written only when it is non-null and non-empty, so a missing value keeps
		// the view's current text.
		if (arr != null && arr[0] != null && !"".equals(arr[0])) {
			h1.setText(arr[0]);
		}
		if (arr != null && arr[1] != null && !"".equals(arr[1])) {
			h2.setText(arr[1]);
		}
		if (arr != null && arr[2] != null && !"".equals(arr[2])) {
			h3.setText(arr[2]);

		}
		if (arr != null && arr[3] != null && !"".equals(arr[3])) {
			h4.setText(arr[3]);
		}
		if (arr != null && arr[4] != null && !"".equals(arr[4])) {
			h5.setText(arr[4]);
		}
		if (arr != null && arr[5] != null && !"".equals(arr[5])) {
			c1.setText(arr[5]);
		}
		if (arr != null && arr[6] != null && !"".equals(arr[6])) {
			c2.setText(arr[6]);
		}
		if (arr != null && arr[7] != null && !"".equals(arr[7])) {
			c3.setText(arr[7]);
		}
		if (arr != null && arr[8] != null && !"".equals(arr[8])) {
			c4.setText(arr[8]);
		}
		if (arr != null && arr[9] != null && !"".equals(arr[9])) {
			c5.setText(arr[9]);
		}
	}


	/**
	 * Always requests page 1 without a busy indicator or error tip. Later pages are loaded by
	 * CommonListView from the URL that listHandler gives it.
	 */
	public void requestListDatas(String type) {

		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "pingjia_list.shtml?yishengid="
				+ ysId + "&type=" + type + "&pagenumber=1");
		param.setRequestType("post");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(listHandler);
		CommonHTTPCommunication common = new CommonHTTPCommunication(param);
		common.startCommonHttpConnect();
	}

	/**
	 * 处理评价列表请求的返回数据
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				// The parser is handed the shared list, so the adapter sees the results once fill
				// notifies it.
				ParserHongHeiXML.parserYishengPingjiaList(xml, list);

				// When the list is empty, next keeps its previous value.
				if (!list.isEmpty()) {
					next = Integer.parseInt(list.get(list.size() - 1)
							.getNextPage());
				}
				// Passing listHandler makes later pages return through this same handler. For
				// example, t "2" and next 3 give "...&type=2&pagenumber=3".
				listview.setContext(
						list,
						listHandler,
						CYEJUtils.urlhead + "pingjia_list.shtml?yishengid="
								+ ysId + "&type=" + t + "&pagenumber=" + next,
						next);

				fill();
			} else {
				Toast.makeText(PingjiaActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 给ListView适配器赋值
	 */
	private void fill() {
		// The adapter is created once and bound to list. Later calls only notify it, because the
		// same list object is changed in place.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new PingjiaListAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}
}

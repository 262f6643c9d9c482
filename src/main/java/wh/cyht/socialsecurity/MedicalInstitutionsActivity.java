/*
 * Searches a remote list of medical institutions by a typed keyword and shows the results in a
 * paging list; tapping a result opens MapSearchActivity with that result under the "pvo" extra.
 * The search button clears earlier results and calls initDatas, which posts the first-page
 * request, and the HTTP helper delivers the XML reply to mhandler. The handler parses the reply
 * into the shared list, reads the next page number from the last item, and passes the list, the
 * handler and the next-page URL to the list view before binding the adapter.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.YljgAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

/**
 * 结果集查询界面
 * @for 结果集查询
 *
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class MedicalInstitutionsActivity extends Activity implements
		OnClickListener {

	private LinearLayout tleft;
	private ListView listview;
	private Button sou;
	private LinearLayout layout;
	private LinearLayout selectbg;
	private CommonListView yljg_listview;
	private TextView content;
	private PopupWindow popupWindow;
	int y;
	// The next page to request; it is reset to 1 on a new search and replaced from the last parsed
	// item.
	int next = 1;
	// Shared by the parser, the adapter and the item click listener, so a position in the list
	// view indexes this list directly.
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	private String[] title = new String[] { "名称", "特色" };
	YljgAdapter adapter;
	String text;
	String searchName;
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 隐藏软件盘
			try {
				// Hiding the keyboard fails silently when nothing has focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			// A missing or empty reply is treated as a network failure, and the list is left
			// unchanged.
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				// 解析XML
				ParserXML.parserYLCX(xml, list);
				if (!list.isEmpty()) {
					// The last item carries the next page number; for example, a value of "2"
					// makes next 2.
					next = Integer.parseInt(list.get(list.size() - 1)
							.getNextPage());
				}
				// The follow-up URL sends the keyword as both the name and the feature filter,
				// whereas the first request sends only the name.
				yljg_listview.setContext(list, mhandler,CYEJUtils.urlhead + "yiliaojiegou_list.shtml?mingcheng="+text+"&tese="+text+"&pagenumber="+next , next);
				// The empty-result background is shown only when the list holds no items.
				if (list.size()>0) {
					selectbg.setVisibility(View.GONE);
					fill();
				}else {
					selectbg.setVisibility(View.VISIBLE);
				}

			} else {
				Toast.makeText(MedicalInstitutionsActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_medicalinstitutions);
		initView();
		initialListener();
	}

	private void initDatas() {
		text = content.getText().toString();
		Params param = new Params();
		// Always asks for page 1; later pages use the URL that mhandler builds.
		param.setUrl(CYEJUtils.urlhead + "yiliaojiegou_list.shtml?mingcheng="+text+"&pagenumber=1");
		param.setRequestType("post");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * 关联数据到组件
	 */
	private void fill() {
		// The adapter is created on the first non-empty result and is afterwards only notified,
		// because it wraps the same list object.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new YljgAdapter(
					MedicalInstitutionsActivity.this, list);
			yljg_listview.setAdapter(adapter);
		}
	}

	int[] location;

	/**
	 * 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initView() {
		location = new int[2];
		yljg_listview = (CommonListView) findViewById(R.id.listview);
		yljg_listview.setCacheColorHint(0);
		sou = (Button) findViewById(R.id.sou);
		selectbg = (LinearLayout) findViewById(R.id.selectbg);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		content = (TextView) findViewById(R.id.content);

	}

	/**
	 * 初始化监听器
	 */
	private void initialListener() {

		sou.setOnClickListener(this);
		tleft.setOnClickListener(this);

		// 为yljg_listview添加内容点击监听器
		yljg_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 得到选中的vo
				CommonVO v = list.get(position);
				// 跳转到地图查询界面
				Intent intent = new Intent(MedicalInstitutionsActivity.this,
						MapSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pvo", v);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			// 返回
			finish();
			break;
		case R.id.sou:
			// 搜索
			if (adapter != null) {
				list.clear();
				adapter.notifyDataSetChanged();
				next = 1;
			}
			initDatas();
			break;

		default:
			break;
		}
	}

}

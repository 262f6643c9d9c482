/*
 * Runs a three-step hospital, department and doctor picker, plus a doctor-name autocomplete; both
 * paths open DoctorActivity with a doctor id. Each picker step sends an HTTP request through
 * CommonHTTPCommunication, and the handler set on its Params gets the response on the main thread.
 * The handler parses the response with ParserHongHeiXML and passes it to fillSpin, which fills the
 * shared ylist and idlist arrays and opens the choice dialog. The selected ids live in yiyuan_id,
 * keshiid and yishengid, where an empty string means not chosen. A department needs a hospital and
 * a doctor list needs a department, and changing an earlier choice clears the later ones.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserHongHeiXML;
import wh.cyht.socialsecurity.vo.LingYuVO;

public class CalculatorActivity extends Activity implements View.OnClickListener {
	// 元素
	private Button submit;
	private LinearLayout tleft, tright;
	private Button s1, s2, s3;
	AutoCompleteTextView auto;

	/**
	 * initView sets these to "" so that onClick can test them with equals without meeting null;
	 * the list dialog and add() set them.
	 */
	private String yiyuan_id, keshiid,yishengid, xingming;

	List<LingYuVO> list;
	List<LingYuVO> autolist;
	/**
	 * Starts empty so that showauto can always build an adapter; it keeps its previous names when
	 * a response has no entries.
	 */
	String[] tipstr = new String[] {};
	/**
	 * ylist holds display names and idlist holds the matching ids at the same index, so the index
	 * picked in the dialog gives both; fillSpin rebuilds both for each step.
	 */
	String[] ylist;
	String[] jbs = new String[] {};
	String[] idlist;
	String listTitle,selectId;

	AlertDialog.Builder builder, builder1, builder2;
	ArrayAdapter tipadapter;
	/**
	 * Receives the hospital list; a null or empty body is treated as a network failure and only
	 * shows a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String resp = msg.obj.toString();
				list = ParserHongHeiXML.parserYiYuan(resp);
				fillSpin(list, 1);
			} else {
				Toast.makeText(CalculatorActivity.this,
						"网络不给力,请检查网络！", 2000).show();
			}
		}
	};

	/**
	 * Receives the department list for the chosen hospital and shows it as step 2.
	 */
	private Handler hjibing = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String resp = msg.obj.toString();
				list = ParserHongHeiXML.parserKeShi(resp);
				fillSpin(list, 2);
			} else {
				Toast.makeText(CalculatorActivity.this,
						"网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	/**
	 * Receives the department's doctors; fillSpin type 3 adds an extra "add doctor" entry.
	 */
	private Handler yshandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String resp = msg.obj.toString();
				list = ParserHongHeiXML.parserYiSheng(resp);
				fillSpin(list, 3);
			} else {
				Toast.makeText(CalculatorActivity.this,
						"网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	/**
	 * Stores its result in autolist instead of list, so the picker responses never replace the
	 * names that onItemClick matches against.
	 */
	private Handler autohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String resp = msg.obj.toString();
				autolist = ParserHongHeiXML.parserYiSheng(resp);
				showauto(autolist);
			} else {
				Toast.makeText(CalculatorActivity.this,
						"网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	/**
	 * The response body itself is kept as the new doctor's id.
	 */
	private Handler addYshandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String resp = msg.obj.toString();
				add(resp);
			} else {
				Toast.makeText(CalculatorActivity.this,
						"网络不给力,请检查网络！", 2000).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calculator);
		initView();
		initialListener();
		// Loads autocomplete names in the background with no busy indicator, so the screen can be
		// used at once.
		requestauto();
	}

	/**
	 * Hospital list request; it is the only request here that shows an exception tip.
	 */
	private void requestData() {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "yiyuanlist.shtml");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(handler);
		CommonHTTPCommunication connect = new CommonHTTPCommunication(param);
		connect.startCommonHttpConnect();
	}

	private void requestData(String id) {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "keshilist.shtml?yiyuanid=" + id);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(false);
		param.setHandler(hjibing);
		CommonHTTPCommunication connect = new CommonHTTPCommunication(param);
		connect.startCommonHttpConnect();
	}

	/**
	 * The query is built from the keshiid field with an empty name parameter, and the response
	 * goes to yshandler.
	 */
	private void requestYiSheng(String id) {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "yishenglist.shtml?keshiid="
				+ keshiid + "&name=");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(false);
		param.setHandler(yshandler);
		CommonHTTPCommunication connect = new CommonHTTPCommunication(param);
		connect.startCommonHttpConnect();
	}
	private void requestauto(){
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "yishenglist.shtml");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(autohandler);
		CommonHTTPCommunication connect = new CommonHTTPCommunication(param);
		connect.startCommonHttpConnect();
	}
	/**
	 * Copies the names into tipstr in list order and attaches a new adapter to the autocomplete
	 * field.
	 */
	public void showauto(List<LingYuVO> list){
		if(list != null && list.size() > 0){
			tipstr = new String[list.size()];
			for(int i = 0; i<list.size();i++){
				tipstr[i] = list.get(i).getName();
			}
		}
		tipadapter = new ArrayAdapter<String>(CalculatorActivity.this, R.layout.ybdy_sou_item,tipstr);
		auto.setAdapter(tipadapter);
	}
	private void addYs() {
		// The typed name is URL-encoded because it is free text; keshiid is appended as it is.
		String name = CYEJUtils.urlEncode(xingming);
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead + "addyisheng.shtml?name=" + name
				+ "&keshiid=" + keshiid);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(addYshandler);
		CommonHTTPCommunication connect = new CommonHTTPCommunication(param);
		connect.startCommonHttpConnect();
	}

	/**
	 * Shows the typed name on the doctor button and stores the returned id, which lets submit go
	 * ahead.
	 */
	private void add(String resp) {
		s3.setText(xingming);
		yishengid = resp;
	}

	private void initView() {
		submit = (Button) findViewById(R.id.submit);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		s1 = (Button) findViewById(R.id.s1);
		s2 = (Button) findViewById(R.id.s2);
		s3 = (Button) findViewById(R.id.s3);
		auto = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
		yiyuan_id = "";
		keshiid = "";
		yishengid ="";
	}

	private void initialListener() {
		submit.setOnClickListener(this);
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		s1.setOnClickListener(this);
		s2.setOnClickListener(this);
		s3.setOnClickListener(this);
		auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Compares the trimmed typed text with each trimmed name in autolist; with
				// duplicate names the last match wins, and with no match selectId keeps its
				// earlier value.
				for(int i = 0 ; i < autolist.size();i++){
					if(auto.getText().toString().trim().equals(autolist.get(i).getName().trim())){
						selectId = autolist.get(i).getId();
					}
				}
				Intent intent = new Intent(CalculatorActivity.this,DoctorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", selectId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			this.finish();
			break;
		case R.id.s1:
			requestData();
			break;
		case R.id.s2:
			// Enforces the step order: departments are only requested once a hospital id is set.
			if (!yiyuan_id.equals("")) {
				requestData(yiyuan_id);
			} else {
				Toast.makeText(this, "请先选择查询医院", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.s3:
			if (!keshiid.equals("")) {
				requestYiSheng(keshiid);
			} else {
				Toast.makeText(this, "请先选择查询科室", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.submit:
			// Only the doctor id is checked, since a doctor can only be chosen after the earlier
			// steps; it comes either from the list or from add().
			if(!"".equals(yishengid)){
				Intent jzi = new Intent(CalculatorActivity.this, DoctorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", yishengid );
				jzi.putExtras(bundle);
				startActivity(jzi);
			}else{
				Toast.makeText(CalculatorActivity.this, "抱歉，筛选条件不能为空，请选择完整后再评价!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Types 1 to 3 pick the dialog title; any other type keeps the previous listTitle.
	 */
	public void showListDialog(final int type) {
		if (type == 1) {
			listTitle = "请选择查询医院";
		} else if (type == 2) {
			listTitle = "请选择查询科室";
		} else if (type == 3) {
			listTitle = "请选择科室医生";
		}

		builder = new AlertDialog.Builder(this);
		builder.setTitle(listTitle).setItems(ylist,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							s1.setText(ylist[which]);
							// Only a different hospital clears the department and doctor and
							// resets their labels, so a department of the old hospital can't be
							// submitted; choosing the same hospital again keeps them.
							if(!idlist[which].equals(yiyuan_id)){
								yiyuan_id = idlist[which];
								keshiid = "";
								yishengid = "";
								s2.setText("请选择查询科室");
								s3.setText("请选择查询医生");
							}
						} else if (type == 2) {
							s2.setText(ylist[which]);
							// A different department clears only the doctor, in the same way as
							// the hospital step.
							if(!keshiid.equals(idlist[which])){
								keshiid = idlist[which];
								yishengid = "";
								s3.setText("请选择查询医生");
							}
						} else if (type == 3) {
							// "addys" marks the entry that fillSpin appends; it opens the name
							// dialog instead of choosing a doctor.
							if(idlist[which].equals("addys")){
								dialog();
							}else{
								yishengid = idlist[which];
								s3.setText(ylist[which]);
							}
							
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Confirm saves the typed name in xingming and sends addYs, whose response sets the doctor;
	 * cancel clears xingming.
	 */
	private void dialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.editbox_layout, null);
		final EditText edit = (EditText) view.findViewById(R.id.editText1);
		edit.setHint("请填写医生姓名");
		new AlertDialog.Builder(this)
				.setTitle("添加医生")
				.setView(view)
				.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								xingming = edit.getText().toString();
								addYs();

							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								xingming = "";
							}
						}).create().show();
	}

	/**
	 * Expects a non-null list. For type 3 with 3 doctors, both arrays get length 4, indices 0 to 2
	 * hold the doctors and index 3 holds the add entry; other types get arrays of exactly the list
	 * size.
	 */
	private void fillSpin(List<LingYuVO> list, int type) {

		int data_len = list.size();
		if (type == 3) {
			ylist = new String[data_len + 1];
			idlist = new String[data_len + 1];
			for (int i = 0; i < data_len; i++) {
				LingYuVO temp_yy_m = list.get(i);
				String temp_yy_name = temp_yy_m.getName();
				String id = temp_yy_m.getId();
				ylist[i] = temp_yy_name;
				idlist[i] = id;
			}
			// 末尾追加"添加医生"选项
			ylist[data_len] = "添加医生";
			idlist[data_len] = "addys";
		} else {
			ylist = new String[data_len];
			idlist = new String[data_len];
			for (int i = 0; i < data_len; i++) {
				LingYuVO temp_yy_m = list.get(i);
				String temp_yy_name = temp_yy_m.getName();
				String id = temp_yy_m.getId();
				ylist[i] = temp_yy_name;
				idlist[i] = id;
			}
		}

		showListDialog(type);
	}
}

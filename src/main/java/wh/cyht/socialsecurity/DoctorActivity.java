/*
 * Shows one doctor's details and lets the user submit a rating for them. onCreate reads the doctor
 * id from the intent extras and fetches the doctor's record. The reply handler parses it into a
 * seven-slot array, and fillSpin fills the header, loads the photo from cache or a download, and
 * disables submit if the id is already in the stored "doctor" list. The tag views and the good/bad
 * radio group build the tag list and rating kind that httprequest sends. On a "true" reply, either
 * dialog button appends the id to that stored list, and a "refresh" broadcast or the negative
 * button reloads the page.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wh.cyht.socialsecurity.connection.CommonDownloadImageTask;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.MyApplication;
import wh.cyht.socialsecurity.tool.ParserHongHeiXML;

@SuppressLint("ResourceAsColor")
public class DoctorActivity extends Activity implements View.OnClickListener {
	// 姓名,所在医院科室,统计
	private TextView name, yy_ks, tongji;
	private ImageView icon;
	private LinearLayout tleft;
	/**
	 * Doctor id taken from slot 0 of the parsed record, not from the intent; it is used in the
	 * submit URL and in the stored already-rated list, while ysId holds the intent's id.
	 */
	private String id;
	private CheckedTextView jiatype1,jiatype2,jiatype3,jiatype4,jiatype5,jiatype6,jiatype7,jiatype8;
	/**
	 * Holds the tag view clicked last, reassigned on each click by clickListener.
	 */
	private CheckedTextView flag;
	public RadioGroup mRadioGroup1;
	public RadioButton mRadio1, mRadio2;
	private LinearLayout good,bad,pj;
	private AlertDialog mDialog = null;
	/**
	 * Rating kind sent as pingjialeixing: "1" while the first radio button is chosen, "2" for the
	 * second; it starts at "1".
	 */
	private String Pingpingjialeixing = "1";
	/**
	 * 已选中的评价标签编号,提交时以逗号拼接传到服务器端
	 */
	private List<String> type = new ArrayList<String>();
	/**
	 * 评价意见:
	 */
	private EditText content;
	private String xname;
	private Button submit;
	/**
	 * Parsed doctor record filled by ParserHongHeiXML.parserYiSheng; fillSpin reads slots 0, 1, 2,
	 * 4, 5 and 6 as id, name, photo path, hospital, department and statistics text.
	 */
	private String[] arr = new String[7];
	/**
	 * Single-thread pool for photo downloads, shut down in onDestroy.
	 */
	ExecutorService imagepool = Executors.newFixedThreadPool(1);
	private String ysId, ysName;
	/**
	 * Prefs file "info"; its key "doctor" holds the ids already rated, each followed by a comma,
	 * for example "12,7,".
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String type1 = "";
	MyApplication myApplication;
	/**
	 * Registered in initView and unregistered in onDestroy, so it lives for exactly this
	 * activity's lifetime.
	 */
	ReceiverHandler rh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		myApplication = MyApplication.getInstance();
		setContentView(R.layout.activity_doctor);
		initView();
		initialListener();
		// The record is only requested when an "id" extra is present; without one the header stays
		// empty and ysId stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("id") != null) {
				ysId = bundle.getString("id");
				requestData(ysId);
			}
		}
		// Opens the prefs that fillSpin and both dialog buttons read and write.
		initialComponents();
	}

	/**
	 * 注册广播接收并初始化控件
	 */
	private void initView() {
		// Every "refresh" broadcast received after this point reloads the doctor through
		// refresh().
		rh=new ReceiverHandler(DoctorActivity.this);//接收广播适配器
		rh.registerAction("refresh");
		submit = (Button) findViewById(R.id.submit);
		content = (EditText) findViewById(R.id.content);
		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		yy_ks = (TextView) findViewById(R.id.yy_ks);
		tongji = (TextView) findViewById(R.id.tongji);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		good = (LinearLayout) findViewById(R.id.good);
		pj = (LinearLayout) findViewById(R.id.pj);
		bad = (LinearLayout) findViewById(R.id.bad);
		mRadioGroup1 = (RadioGroup) findViewById(R.id.myRadioGroup);
		mRadio1 = (RadioButton) findViewById(R.id.myRadioButton1);
		mRadio2 = (RadioButton) findViewById(R.id.myRadioButton2);
		jiatype1=(CheckedTextView) findViewById(R.id.jiatype1);
		jiatype2=(CheckedTextView) findViewById(R.id.jiatype2);
		jiatype3=(CheckedTextView) findViewById(R.id.jiatype3);
		jiatype4=(CheckedTextView) findViewById(R.id.jiatype4);
		jiatype5=(CheckedTextView) findViewById(R.id.jiatype5);
		jiatype6=(CheckedTextView) findViewById(R.id.jiatype6);
		jiatype7=(CheckedTextView) findViewById(R.id.jiatype7);
		jiatype8=(CheckedTextView) findViewById(R.id.jiatype8);
	}

	private void initialComponents() {
		sp = this.getSharedPreferences("info", MODE_PRIVATE);
		editor = sp.edit();
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		submit.setOnClickListener(this);
		pj.setOnClickListener(this);
		// Radio changes swap the visible tag panel and clear the hidden panel's tags; all eight
		// tags share one listener.
		mRadioGroup1.setOnCheckedChangeListener(mChangeRadio);
		jiatype1.setOnClickListener(clickListener);
		jiatype2.setOnClickListener(clickListener);
		jiatype3.setOnClickListener(clickListener);
		jiatype4.setOnClickListener(clickListener);
		jiatype5.setOnClickListener(clickListener);
		jiatype6.setOnClickListener(clickListener);
		jiatype7.setOnClickListener(clickListener);
		jiatype8.setOnClickListener(clickListener);
	}
	/***
	 * 获取数据信息
	 * 
	 * @param id
	 */
	private void requestData(String id) {
		Params param = new Params();
		// Quiet GET with no busy indicator and no error tip; the reply is delivered to handler.
		param.setUrl(CYEJUtils.urlhead + "add_pingjia.shtml?yishengid=" + id);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(handler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	/**
	 * Clears the comment box and reloads the doctor record, after a broadcast or after declining
	 * the post-rating dialog.
	 */
	private void refresh() {
		content.setText("");
		requestData(ysId);
	} 
	/***
	 * 提交评价
	 * 
	 */
	private void httprequest() {
		Params param = new Params();
		String jiatype="";
		// Turns the list into a comma string: ["1","3"] prints as "[1, 3]", and stripping brackets
		// and spaces gives "1,3"; an empty list sends an empty pingjiatype.
		if(!type.isEmpty()){
			jiatype=type.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
		}
		// The comment text is URL-encoded because it is placed in the query string.
		String text = CYEJUtils.urlEncode(content.getText().toString());
		param.setUrl(CYEJUtils.urlhead
				+ "add_pingjia_save.shtml?yishengid=" + id + "&pingjialeixing="
				+ Pingpingjialeixing+ "&pingjiatype="
				+ jiatype+ "&content="
				+ text);
		param.setRequestType("post");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		// The server's reply is handled by posthandler, which shows the success dialog or a
		// failure toast.
		param.setHandler(posthandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * Dismisses mDialog only if one has been assigned.
	 */
	public void diss() {
		if (mDialog != null)
			mDialog.dismiss();
	}
	/**
	 * 填充数据
	 * 
	 * @param values
	 */
	private void fillSpin(String[] values) {
		// Each slot is applied only when it is non-null and non-empty, so a missing field leaves
		// that view's previous text.
		if (values[0] != null && !values[0].equals("")) {
			id = values[0];
		}
		if (values[1] != null && !values[1].equals("")) {
			xname = values[1];
			name.setText(values[1]);
			// 医生姓名
			ysName = values[1];
		}
		if (values[4] != null && !values[4].equals("")) {
			// Hospital and department are shown joined together, and only when both are present.
			if (values[5] != null && !values[5].equals("")) {
				yy_ks.setText(values[4] + values[5]);
			}
		}
		if (values[6] != null && !values[6].equals("")) {
			tongji.setText(values[6]);
		}
		String doctors = sp.getString("doctor", "");
		if (id != null && !"".equals(id)) {
			// Prefixing a comma lets each stored id, the first one included, be matched as ",id,":
			// stored "12,7," becomes ",12,7," and matches id 7 but not id 2.
			if (("," + doctors).contains("," + id + ",")) {
				submit.setText("已评价");
				submit.setTextColor(getResources().getColor(R.color.gray));
				submit.setEnabled(false);
			}
		}
		if (values[2] != null && !values[2].equals("")) {
			// Looks up the app-wide photo cache by relative path; on a miss, a
			// CommonDownloadImageTask fetches urlhead plus that path, sized 90 by 90, into icon.
			Bitmap drawable = myApplication
					.getHeadpicToCache(values[2]);
			if (null != drawable) {
				icon.setImageBitmap(drawable);
			} else {
				Params params[] = new Params[1];
				Params param = new Params();
				param.setUrl(CYEJUtils.urlhead + values[2]);
				param.setRequestType("get");
				params[0] = param;
				CommonDownloadImageTask imageTask = new CommonDownloadImageTask(
						values[2], params, icon, this, true, 90, 90);
				Thread t = new Thread(imageTask);
				t.start();
				imagepool.execute(t);
			}
		} else {
			// With no photo path, the default user image is shown.
			icon.setImageResource(R.drawable.user01);
		}
	}
	// 切换评价标签的选中状态
	private void change(CheckedTextView v,int drawable,String value,boolean flag){
		if(flag){
			v.setChecked(true);
			v.setPadding(5, 5, 5, 5);
			v.setBackgroundResource(drawable);
			type.add(value);
		}else{
			v.setChecked(false);
			v.setPadding(5, 5, 5, 5);
			v.setBackgroundResource(drawable);
			if(type.contains(value)){
				type.remove(value);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// A non-empty reply is parsed into arr and shown; a null or empty reply gives a network
		// toast.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserHongHeiXML.parserYiSheng(xml, arr);
				fillSpin(arr);
			} else {
				Toast.makeText(DoctorActivity.this, "网络不给力,请检查网络！", 2000)
						.show();
			}
		};
	};
	/**
	 * 添加评价
	 */
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler posthandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				// Only the exact body "true" counts as success; any other text shows a failure
				// toast.
				if ("true".equals(xml)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DoctorActivity.this);
					builder.setTitle("评价成功");
					builder.setMessage("您对"+xname+"医生的评价已生效，是否看看其他人对他的评价?");
					// Both buttons append id to the stored list, so "12," becomes "12,7,", and
					// disable submit; this one then opens PingjiaActivity with ysId and ysName,
					// while the other reloads through refresh().
					builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									String doctors = sp.getString("doctor", "");
									String temp = "";
									if (doctors.length() > 0) {
										temp = doctors + id + ",";
									} else {
										temp = id + ",";
									}
									editor.putString("doctor", temp);
									editor.commit();
									submit.setText("已评价");
									submit.setTextColor(getResources().getColor(R.color.gray));
									submit.setEnabled(false);
									Intent jzi = new Intent(
											DoctorActivity.this,
											PingjiaActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("id", ysId);
									bundle.putString("name", ysName);
									jzi.putExtras(bundle);
									startActivity(jzi);
								}
							}).setNegativeButton("不了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								String doctors = sp.getString("doctor", "");
								String temp = "";
								if (doctors.length() > 0) {
									temp = doctors + id + ",";
								} else {
									temp = id + ",";
								}
								editor.putString("doctor", temp);
								editor.commit();
								submit.setText("已评价");
								submit.setTextColor(getResources().getColor(R.color.gray));
								submit.setEnabled(false);
								refresh();
							}
						});
					AlertDialog ad = builder.create();
					ad.show();
				} else {
					Toast.makeText(DoctorActivity.this, "评价失败！", 2000).show();
				}
			} else {
				Toast.makeText(DoctorActivity.this, "网络不给力,请检查网络！", 2000)
						.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			// Closes the page and dismisses mDialog if it is set.
			DoctorActivity.this.finish();
			diss();
			break;
		case R.id.submit:
			httprequest();
			break;
		case R.id.pj:
			// Opens the rating list for this doctor using the intent's id and the parsed name.
			Intent jzi = new Intent(DoctorActivity.this, PingjiaActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", ysId);
			bundle.putString("name", ysName);
			jzi.putExtras(bundle);
			startActivity(jzi);
			break;
		}
	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles first, so isChecked gives the new state: a newly checked tag gets
			// pj_bingzhen1 and is added, an unchecked one gets pj_bingzhen and is removed; tags 1
			// to 8 send "1" to "8".
			flag=(CheckedTextView) v;
			flag.toggle();
			if(flag.isChecked()){
				switch (flag.getId()) {
				case R.id.jiatype1:
					change(jiatype1,R.drawable.pj_bingzhen1,"1",true);
					break;
				case R.id.jiatype2:
					change(jiatype2,R.drawable.pj_bingzhen1,"2",true);
					break;
				case R.id.jiatype3:
					change(jiatype3,R.drawable.pj_bingzhen1,"3",true);
					break;
				case R.id.jiatype4:
					change(jiatype4,R.drawable.pj_bingzhen1,"4",true);
					break;
				case R.id.jiatype5:
					change(jiatype5,R.drawable.pj_bingzhen1,"5",true);
					break;
				case R.id.jiatype6:
					change(jiatype6,R.drawable.pj_bingzhen1,"6",true);
					break;
				case R.id.jiatype7:
					change(jiatype7,R.drawable.pj_bingzhen1,"7",true);
					break;
				case R.id.jiatype8:
					change(jiatype8,R.drawable.pj_bingzhen1,"8",true);
					break;
				}
			}else{
				switch (flag.getId()) {
				case R.id.jiatype1:
					change(jiatype1,R.drawable.pj_bingzhen,"1",false);
					break;
				case R.id.jiatype2:
					change(jiatype2,R.drawable.pj_bingzhen,"2",false);
					break;
				case R.id.jiatype3:
					change(jiatype3,R.drawable.pj_bingzhen,"3",false);
					break;
				case R.id.jiatype4:
					change(jiatype4,R.drawable.pj_bingzhen,"4",false);
					break;
				case R.id.jiatype5:
					change(jiatype5,R.drawable.pj_bingzhen,"5",false);
					break;
				case R.id.jiatype6:
					change(jiatype6,R.drawable.pj_bingzhen,"6",false);
					break;
				case R.id.jiatype7:
					change(jiatype7,R.drawable.pj_bingzhen,"7",false);
					break;
				case R.id.jiatype8:
					change(jiatype8,R.drawable.pj_bingzhen,"8",false);
					break;
				}
			}

		}
	};


	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The first button shows the good panel and removes tags 5 to 8; the second shows the
			// bad panel and removes tags 1 to 4, so a switch drops the hidden panel's picks.
			if (checkedId == mRadio1.getId()) {
				Pingpingjialeixing = "1";
				good.setVisibility(View.VISIBLE);
				bad.setVisibility(View.GONE);
				change(jiatype5,R.drawable.pj_bingzhen,"5",false);
				change(jiatype6,R.drawable.pj_bingzhen,"6",false);
				change(jiatype7,R.drawable.pj_bingzhen,"7",false);
				change(jiatype8,R.drawable.pj_bingzhen,"8",false);
			} else if (checkedId == mRadio2.getId()) {
				Pingpingjialeixing = "2";
				bad.setVisibility(View.VISIBLE);
				good.setVisibility(View.GONE);
				change(jiatype1,R.drawable.pj_bingzhen,"1",false);
				change(jiatype2,R.drawable.pj_bingzhen,"2",false);
				change(jiatype3,R.drawable.pj_bingzhen,"3",false);
				change(jiatype4,R.drawable.pj_bingzhen,"4",false);
			} 
		}
	};
	/**
	 * Receiver tied to the given context; registerAction subscribes it to one action, and each
	 * delivery calls refresh().
	 */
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
		public void onReceive(Context c, Intent intent) {
			refresh();
			
		}
		
		
		

	}
	@Override
	protected void onDestroy() {
		// Unregisters rh and stops the photo pool so neither outlives the activity.
		super.onDestroy();

		//解除广播接收
		unregisterReceiver(rh);
		imagepool.shutdown();
	}
}

/*
 * Lets the user choose one field (lingyu) to follow and saves the choice. On creation it fetches
 * the field list by GET, parses the XML reply into LingYuVO entries and fills the spinner, whose
 * selection sets lyId. Confirm sends CYEJUtils.Id and lyId to the server. On a "true" reply,
 * ghandler stores lyId under "guanzhu" in the default preferences and moves on to
 * EveryDayActivity. The back button moves on without saving.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import wh.cyht.socialsecurity.adapter.SpinAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.vo.LingYuVO;

public class GuanZhuActivity extends Activity implements View.OnClickListener {

	private LinearLayout tleft;
	private Button goback,confirm;
	/**
	 * Holds the selection as "id|name"; for example, id "3" with name "Health" gives "3|Health".
	 */
	String guanzhu = "";
	/**
	 * Stays empty until the spinner reports a selection, and confirm does nothing while it is
	 * empty.
	 */
	private String lyId = "";
		
	private Spinner s1;
	private SpinAdapter adapter;
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_guanzhu);
		initView();
		initialListener();
		// initView must run before initialListener, which attaches listeners to the views it
		// finds.
		initialComponents();
		
		// The reply arrives later on handler; until then the spinner has no adapter.
		requestData();
	}
	//设置
	private void initialComponents() {
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor=sp.edit();	
	}
	//初始化
	private void requestData(){
		Params param = new Params();
	    param.setUrl(CYEJUtils.urlhead+"lingyulist.shtml");
	    param.setRequestType("get");
	    param.setContext(this);
	    param.setShowBusy(true);
	    param.setShowExceptionTip(true);
	    param.setHandler(handler);
	    CommonHTTPCommunication com = new CommonHTTPCommunication(param);
		com.startCommonHttpConnect();
	}
	// ------------------添加关注领域----------------------------------
	private void addGuanzhu(){
		Params param = new Params();
		// The ids are put into the query string as they are, without URL encoding.
		param.setUrl(CYEJUtils.urlhead+"addGuanzhulingyusave.shtml?userid=" + CYEJUtils.Id + "&lingyuid=" + lyId);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(ghandler);
		CommonHTTPCommunication com = new CommonHTTPCommunication(param);
		com.startCommonHttpConnect();
	}
	@SuppressLint("ShowToast")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj==null || "".equals(msg.obj)){
				Toast.makeText(GuanZhuActivity.this, 
						"网络不给力,请检查网络！", 
						2000).show();
			}else{
				String xml = msg.obj.toString();
				List<LingYuVO> list = ParserXML.parserLingYu(xml);
				fillSpin(list);	
			}
		};
	};
	@SuppressLint("ShowToast")
	private Handler ghandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj==null || "".equals(msg.obj)){
				Toast.makeText(GuanZhuActivity.this, 
						"网络不给力,请检查网络！", 
						2000).show();
			}else{
				// Any reply other than "true" leaves the screen open and shows nothing.
				if(msg.obj.toString().equals("true")){
					editor.putString("guanzhu", lyId);
					editor.commit();
					
					Intent ci=new Intent(GuanZhuActivity.this,EveryDayActivity.class);
					startActivity(ci);
					finish();
				}
			}
		};
	};
	//填充spin区域
	private void fillSpin(List<LingYuVO> list) {
		// Each entry's id and name are copied into new LingYuVO objects for the array-based
		// SpinAdapter.
		int size = list.size();
		LingYuVO[] lingyus = new LingYuVO[size];
		for(int i=0;i<size;i++){
			LingYuVO temp = list.get(i);
			lingyus[i] = new LingYuVO();
			lingyus[i].setId(temp.getId());
			lingyus[i].setName(temp.getName());
		}
		adapter = new SpinAdapter( this, android.R.layout.simple_spinner_item, lingyus);
		s1.setAdapter(adapter);
		// The spinner is shown once the adapter is set, even when the list is empty.
		s1.setVisibility(View.VISIBLE);
	}
	
	private void initView(){
		tleft = (LinearLayout) this.findViewById(R.id.tleft);
		goback = (Button) this.findViewById(R.id.goback);
		confirm = (Button) this.findViewById(R.id.confirm);
		s1 = (Spinner) this.findViewById(R.id.s1);
	}
	private void initialListener() {
		tleft.setOnClickListener(this);
		goback.setOnClickListener(this);
		confirm.setOnClickListener(this);
		s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The item is read from the adapter field set in fillSpin, so selections map to
				// the array passed there.
				LingYuVO lingyu = adapter.getItem(position);
				guanzhu = lingyu.getId() + "|" + lingyu.getName();
				lyId = lingyu.getId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tleft:
			finish();
			break;
		case R.id.goback:
			Intent gi = new Intent(GuanZhuActivity.this, EveryDayActivity.class);
			startActivity(gi);
			finish();
			break;
		case R.id.confirm:
			// With no selection made yet, confirm sends no request.
			if(!"".equals(lyId)){
				addGuanzhu();
			}
			break;
		}
	}
	
}

/*
 * Lists paged history records for the card number in CYEJUtils.cardNo, optionally narrowed by a
 * date range passed as extras. onCreate builds the base URL and requests page 1. Each JSON reply
 * is parsed by Gson into Data, and its JYLSXX records are appended to the shared list.
 * CommonListView receives that list, this handler and the next-page URL so it can request further
 * pages. initData creates the adapter on the first reply and only notifies it afterwards.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import wh.cyht.socialsecurity.adapter.TextRowAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.Data;
import wh.cyht.socialsecurity.vo.PersonalHistoryVo;

public class PersonalHistoryDetailActivity extends Activity {
	TextView title;
	LinearLayout rleft;
	CommonListView phList;
	TextRowAdapter adapter;
	
	List<PersonalHistoryVo> list=new ArrayList<PersonalHistoryVo>();
	String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalhistorydetail);
		
		// cardNo is read once here, and every page request reuses this base URL.
		url = CYEJUtils.testurlhead+"getjylsxx.shtml?idcard="+CYEJUtils.cardNo;
		
		Intent intent = getIntent();
		// A pair is appended only when both of its keys are present; if both pairs are present,
		// both are appended.
		if (intent.hasExtra("sryrq") && intent.hasExtra("eryrq")) {
			Bundle b=intent.getExtras();
			url=url+"&sryrq="+b.getString("sryrq")+"&eryrq="+b.getString("eryrq");
		}
		if (intent.hasExtra("scyrq") && intent.hasExtra("ecyrq")) {
			Bundle b=intent.getExtras();
			url=url+"&scyrq="+b.getString("scyrq")+"&ecyrq="+b.getString("ecyrq");
		}
		
		initView();
		setListener();
		
		httpRequest();
	}
	
	private void initView(){
		title=(TextView) findViewById(R.id.tv);
		rleft=(LinearLayout) findViewById(R.id.tleft);
		phList=(CommonListView) findViewById(R.id.phList);
	}
	
	private void initData(){
		// The adapter wraps the same list instance, so later pages only need a change
		// notification, not a new adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new TextRowAdapter(this, list, 2);
			phList.setAdapter(adapter);
		}
	}
	
	private void setListener(){
		rleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj!=null&&!"".equals(msg.obj)) {
				String json = msg.obj.toString();
				
				// The reply must contain JYLSXX and next. Records are added, not replaced, so
				// pages accumulate in the list.
				Data data = new Gson().fromJson(json, Data.class);
				list.addAll(data.JYLSXX);
				// The next-page URL is the base URL plus "&page=" and data.next, and the same
				// handler is passed on, so later pages return here too.
				phList.setContext(list,mhandler, url+"&page="+data.next.intValue(),data.next);
				initData();
			} else {
				Toast.makeText(PersonalHistoryDetailActivity.this, "网络不给力,请检查网络！",Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private void httpRequest() {
		Params param = new Params();
		param.setUrl(url+"&page=1");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
}

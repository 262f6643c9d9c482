/*
 * Lets the user narrow a search in two steps and then open the matching page. Tapping s1 or tright
 * fetches the kemulist list and shows it as a first-level dialog, and a pick sets ke_id. Tapping
 * s2 is only allowed once ke_id is set; it fetches the jibinglist entries for that id as a
 * second-level dialog, and a pick sets jibing_name. Submit needs jibing_name and posts it with
 * ke_id, and the first entry of the reply opens in ContentActivity. Each reply handler writes the
 * shared list field, and showListDialog fills ylist and ilist from it for the dialog clicks to
 * read.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.vo.LingYuVO;

@SuppressLint("HandlerLeak")
public class YbdyActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout submit;
	
	private Button tjybBtn;
	private Button bt_question;
	private LinearLayout tleft;
	private LinearLayout tright;
	private Button s1;
	private Button s2;
	/**
	 * Id of the chosen first-level entry; empty means none is chosen yet, which blocks the s2
	 * request.
	 */
	private String ke_id = "";
	private String jibing_name="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //none title bar

		setContentView(R.layout.activity_ybdy);
		initView();
		initialListener();
	}

	private void initView() {
		submit=(LinearLayout) findViewById(R.id.submit);
		tjybBtn=(Button) findViewById(R.id.tjybBtn);
		
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		s1 = (Button) findViewById(R.id.s1);
		s2 = (Button) findViewById(R.id.s2);
		bt_question=(Button) findViewById(R.id.bt_question);
	}

	private void initialListener() {
		submit.setOnClickListener(this);
		tjybBtn.setOnClickListener(this);
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		s1.setOnClickListener(this);
		s2.setOnClickListener(this);
		bt_question.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			requestData( );
			break;
		case R.id.s1:
			requestData( );
			break;
		case R.id.s2:
			// The second-level list depends on a first-level id, so without ke_id there is nothing
			// to ask for; the toast asks the user to pick a first-level keyword first.
			if(!"".equals(ke_id)){
			    requestData(ke_id);
			}
			else
				Toast.makeText(this, "请先选择一级关键词", Toast.LENGTH_SHORT).show();
			break;
		case R.id.submit://提交
			if(!"".equals(jibing_name)){
			    httprequestData(jibing_name,ke_id);
			}
			else
				Toast.makeText(this, "请先选择关键词", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tjybBtn:
			Intent intent = new Intent(this, JiankangActivity.class);
			intent.putExtra("type","20150120192625449bkYEmIFrXjHgx");
			startActivity(intent);
			break;
		case R.id.bt_question://我要提问
			startActivity(new Intent(this, WYTWActivity.class));
			break;
		}
	}
	private void requestData( ) {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+"kemulist.shtml");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(handler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	/**
	 * Asks jibinglist for the entries under one first-level id with an empty name filter, with no
	 * busy indicator or error tip; the reply goes to hjibing, which shows the second-level dialog.
	 */
	private void requestData(String id) {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+"jibinglist.shtml?name=&kemuid="+id);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(hjibing);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
		Log.i("id", id);
	}
	
	  /**
	   * Shared by all four handlers: each successful reply replaces it with the freshly parsed
	   * entries, so it only reflects the last reply.
	   */
	  List<LingYuVO> list=new ArrayList<LingYuVO>();
	  /**
	   * Names shown in the open dialog, with their ids at the same index in ilist; the dialog
	   * click reads both by position, so they must still hold that dialog's entries when the user
	   * picks.
	   */
	  String[] ylist;
	  String[] ilist;
	  String listTitle;
	  AlertDialog.Builder builder;
	  int selectId=0;		
	@SuppressLint("ShowToast") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty reply counts as a network failure and only shows a toast; anything
			// else is parsed as XML and shown as the first-level dialog (type 1).
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				list=ParserXML.parserKemu(xml);
				showListDialog(list,1);
				
			}else{
				Toast.makeText(YbdyActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	
	@SuppressLint("ShowToast") private Handler hjibing = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same check as handler, but the parsed entries open the second-level dialog (type 2).
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				list=ParserXML.parserKemu(xml);
				showListDialog(list,2);
			}else{
				Toast.makeText(YbdyActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	String[] jbs={};
	@SuppressLint("ShowToast") private Handler xhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				list=ParserXML.parserKemu(xml);
				
				// Copies the name of each parsed entry into jbs in list order; an empty result
				// leaves jbs as it was.
				if(!list.isEmpty()){
					int size=list.size();
					jbs=new String[size];
					for(int i=0;i<size;i++){
						jbs[i]=list.get(i).getName();
					}
					ArrayAdapter<String> adapter = 
		                    new ArrayAdapter<String>(YbdyActivity.this, 
		                    		R.layout.ybdy_sou_item,
		                            jbs); 
				}
			}else{
				Toast.makeText(YbdyActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		}
	};

	@SuppressLint("ShowToast") private Handler chandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				list=ParserXML.parserKemu(xml);
				
				// Only the first parsed entry is used: its url and name become the url and title
				// extras for ContentActivity, and an empty result opens nothing.
				if(!list.isEmpty()){
					LingYuVO v=list.get(0);
					
					Intent i = new Intent(YbdyActivity.this, ContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", v.getUrl());
					bundle.putString("title",v.getName());
					i.putExtras(bundle);
					startActivity(i);
					
					
				}
			}else{
				Toast.makeText(YbdyActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	
	
	/**
	 * Copies each entry's id and name into ilist and ylist at the same index, so a tap on row n
	 * maps back to ilist[n]. For example, entries (a,"x") and (b,"y") give ylist {"x","y"} and
	 * ilist {a,b}, and tapping row 1 with type 1 sets s1 to "y" and ke_id to b.
	 */
	public void showListDialog(List<LingYuVO> list,final int type) { 
		int size=list.size();
		ylist=new String[size];
		ilist=new String[size];
		for(int i=0;i<size;i++){
			LingYuVO temp=list.get(i);
			ilist[i]=temp.getId();
			ylist[i]=temp.getName();
		}
		
		// A type other than 1 or 2 keeps the title left over from the previous dialog.
		if(type==1){
			listTitle = "请选择一级关键词";
		}else if(type==2){
			listTitle = "请选择二级关键词";
		}
        builder = new AlertDialog.Builder(this); 
        builder.setTitle(listTitle).setItems(ylist, new DialogInterface.OnClickListener() { 
                                  public void onClick(DialogInterface arg0, int arg1) { 
                                  		if(type==1){
                                            s1.setText(ylist[arg1]);
                                            // Picking the same first-level entry again leaves
                                            // ke_id and the second-level choice alone.
                                            if(!ke_id.equals(ilist[arg1])){
                                            	// a new first-level keyword resets the second-level choice
                                            	ke_id=ilist[arg1];
                                            	s2.setText("请选择二级关键词");
                                            	jibing_name="";
                                            }
                                  		}else if(type==2){
                                  			s2.setText(ylist[arg1]);
                                  			// The name, not the id, is kept, because submit sends
                                  			// the name.
                                  			jibing_name=ylist[arg1];
                                  		}
                                  } 
                          }).create().show();
  } 
	/**
	 * 获取疾病列表
	 */
	private void httpData( ) {
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+"jibinglist.shtml");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);
		param.setHandler(xhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private void httprequestData(String name,String id) {
		// The name is encoded before it goes into the query string, while the id is appended as it
		// is.
		name = CYEJUtils.urlEncode(name);
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+"jibinglist.shtml"+"?name="+name+"&kemuid="+id);
		param.setRequestType("post");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(chandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	
}

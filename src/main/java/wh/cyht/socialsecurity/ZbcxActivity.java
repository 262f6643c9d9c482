/*
 * Lists places near a position passed in as the latlng extra and opens MapSearchActivity for a
 * tapped row. onCreate reads the extra and requests zhoubian_list once; mhandler parses the reply
 * into the shared list and fill shows it. tright switches to SideActivity and closes this screen.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.ZbcxAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class ZbcxActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout tleft;
	private LinearLayout tright;
	private CommonListView listview;
	String latlng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //none title bar
		setContentView(R.layout.activity_zbcx);
		
		initView();
		initialListener();
		
		Bundle bundle = getIntent().getExtras();
		// Without the extra, latlng stays null, and string concatenation puts the text "null" into
		// the query.
		if (bundle != null && bundle.getString("latlng")!=null) {
			latlng=bundle.getString("latlng");
		}
		httpRequest(latlng);
		
	}
	private void httpRequest(String latlng) {
		Params param = new Params();
		// latlng goes into the URL as given, without encoding.
		param.setUrl(CYEJUtils.urlhead+"zhoubian_list.wshtml?latlng="+latlng);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	ZbcxAdapter adapter;
	ArrayList<CommonVO> list=new ArrayList<CommonVO>();
	// Creates the adapter on the first reply and only notifies it afterwards; both steps rely on
	// list being the same object the parser fills.
	private void fill(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter=new ZbcxAdapter(this, list);
			listview.setAdapter(adapter);
		}
	}
	
	private void initView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		listview=(CommonListView) findViewById(R.id.listview);
		listview.setCacheColorHint(0);
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CommonVO v=list.get(arg2);
				Intent intent = new Intent(ZbcxActivity.this,MapSearchActivity.class);
				Bundle bundle = new Bundle();
			    // The whole entry is passed under the key pvo; putSerializable needs CommonVO to
			    // be Serializable.
			    bundle.putSerializable("pvo", v);
			    intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
	}

	@Override
	@SuppressLint("NewApi") 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			Intent fi = new Intent(this, SideActivity.class); //切换Activity
			startActivity(fi);
			// Calling finish after starting SideActivity removes this screen from the back stack,
			// so Back from SideActivity does not return here.
			finish();
			break;
		
		}
	}
	
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty reply counts as a network failure and only shows a toast; otherwise
			// the parsed entries go into list and the view is refreshed.
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserXML.parserZhouBian(xml, list);
				fill();
			}else{
				Toast.makeText(ZbcxActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	
}

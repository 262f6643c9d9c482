/*
 * Shows a paged list of entries from yibaozazhilist, starting at page 1, and opens SecondActivity
 * with the id and title of a tapped row. mhandler parses each reply into the shared list and reads
 * the next page number from its last entry. It then hands the list, itself and the URL for that
 * page to the list view. tright clears the list and reloads from page 1.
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

import wh.cyht.socialsecurity.adapter.YbzzAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class YbzzActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout tleft;
	private LinearLayout tright;
	private CommonListView listview;
	private static final int CWJ_HEAP_SIZE = 6* 1024* 1024 ; 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //none title bar
		setContentView(R.layout.activity_ybzz);
		
		initView();
		initialListener();
		initDatas();
	}
	
	
	
	private void initDatas() {
		
		Params param = new Params();
		param.setUrl(CYEJUtils.urlhead+"yibaozazhilist.shtml?pagenumber=1");
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	
	YbzzAdapter adapter;
	// Page number for the next request; it is set from the last parsed entry and reset to 1 on
	// reload.
	int next=1;
	// The adapter is built once over the list object and is only notified afterwards, which works
	// because list is cleared and refilled but never replaced.
	private void fill(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter=new YbzzAdapter(this, list);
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
				// The row position is used directly as an index into list, so rows and list
				// entries must stay in the same order.
				CommonVO v=list.get(arg2);
				
				Intent jzi = new Intent(YbzzActivity.this, SecondActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", v.getId());
				bundle.putString ("title",v.getTitle());
				jzi.putExtras(bundle);
				startActivity(jzi);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			// The list is emptied and the adapter is told before the reload, so the old rows are
			// gone while page 1 is fetched.
			list.clear();
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			next=1;
			initDatas();
			break;
		
		}
	}
	
	ArrayList<CommonVO> list=new ArrayList<CommonVO>();
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj)) {
				String xml = msg.obj.toString();
				ParserXML.parserYBXml(xml, list);
				if(!list.isEmpty())
				    next=Integer.parseInt(list.get(list.size()-1).getNextPage());
				
				listview.setContext(list, mhandler, CYEJUtils.urlhead+"yibaozazhilist.shtml?pagenumber="+next,next);
				fill();
			}else{
				Toast.makeText(YbzzActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	
}

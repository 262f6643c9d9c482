/*
 * Fetches the balance records for CYEJUtils.cardNo from the server and shows them in a paging
 * CommonListView. The request URL is built once in onCreate, with an optional date range taken
 * from the extras. httpRequest asks for page 1 through CommonHTTPCommunication. mhandler parses
 * each JSON reply into Data, appends its GRSZXX rows to list, and gives the list, the handler and
 * the next page's URL to the list view.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import wh.cyht.socialsecurity.vo.BalanceVo;
import wh.cyht.socialsecurity.vo.Data;

/**
 * 个人账户余额详情界面
 */
public class BalanceDetailActivity extends Activity {

	LinearLayout rleft;
	TextView title;  
	CommonListView balanceList; 
	List<BalanceVo> list = new ArrayList<BalanceVo>();

	String url;
	
	/**
	 * 页面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balancedetail);

		url = CYEJUtils.testurlhead+"getgrszxx.shtml?idcard="+CYEJUtils.cardNo;
		Intent intent = getIntent();
		//开始和结束日期不为空按时间段查询，为空查所有
		if(intent.hasExtra("start") && intent.hasExtra("end")){
			Bundle bundle = intent.getExtras();
			url+="&sd="+bundle.getString("start")+"&ed="+bundle.getString("end");
		}
			
		initView();
		setListener();
		httpRequest();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.tv);
		rleft = (LinearLayout) findViewById(R.id.tleft);
		balanceList = (CommonListView) findViewById(R.id.balanceList);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		balanceList.setAdapter(new TextRowAdapter(this, list,1));
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		rleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BalanceDetailActivity.this.finish();
			}
		});

	}
	
	/**
	 * 网络请求
	 */
	private void httpRequest() {
		Params param = new Params();
		// The page number is appended for each request, so url itself carries no page parameter
		// and can be reused to build later page URLs.
		param.setUrl(url+"&page="+1);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		CommonHTTPCommunication chc = new CommonHTTPCommunication(param);
		chc.startCommonHttpConnect();
	}
	
	/**
	 * 使用Handler来处理异步网络请求数据
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing or empty reply only shows the network toast and leaves the list as it was.
			if(msg.obj != null && !"".equals(msg.obj)){
				String res = msg.obj.toString();
				Data data = new Gson().fromJson(res, Data.class);
				list.addAll(data.GRSZXX);
				// data.next is the next page number, so a next of 2 gives url+"&page=2".
				balanceList.setContext(list, mhandler, url+"&page="+data.next.intValue(), data.next);
				// After every reply, a new TextRowAdapter is set over the whole accumulated list.
				initData(); 
			}
			else{
				Toast.makeText(BalanceDetailActivity.this, "网络不给力,请检查网络！", Toast.LENGTH_SHORT).show();
			}
		};
	};

}

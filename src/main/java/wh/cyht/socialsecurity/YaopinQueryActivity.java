/*
 * Lists drug, treatment or material items for the type extra (1 to 3, default 1) and lets the user
 * filter them by name. onCreate picks the list URL and at once requests page 1 without a name
 * filter. The search button stores the encoded name, clears the list and requests page 1 again.
 * mhandler parses each reply into the shared list, takes the page number the parser returns, and
 * gives the list view the list, the handler and a URL for that page. Tapping a row opens
 * YaopinDetailActivity with the same type and the row's id.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wh.cyht.socialsecurity.adapter.TextRow1Adapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

/**
 * 药品查询
 */
public class YaopinQueryActivity extends Activity
{
	LinearLayout rleft;
	EditText ypNameTxt;
	Button souBtn;
	TextView title;
	CommonListView yaopinList;
	TextRow1Adapter adapter;
	String url, name;

	int page=1;
	/**
	 * Filled by parserYPXI, shown by the adapter and indexed by the row listener; the search
	 * button clears it.
	 */
	List<CommonVO> list = new ArrayList<CommonVO>();
	
	/**
	 * Taken from the type extra; it picks the list URL and is passed on to the detail screen.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaopinquery);
		
		//取数据
		Intent intent = getIntent();
		if (intent.hasExtra("type"))
		{
			type = intent.getIntExtra("type", 1);
		}
		title = (TextView)findViewById(R.id.tv);
		// Any type outside 1 to 3 leaves the title as the layout sets it.
		switch (type)
		{
		case 1://药品
			url = CYEJUtils.urlhead + "ypList.wshtml";
			title.setText("药品");
			break;
		case 2://诊疗
			url = CYEJUtils.urlhead + "zlList.wshtml";
			title.setText("诊疗");
			break;
		case 3://材料
			url = CYEJUtils.urlhead + "clList.wshtml";
			title.setText("材料");
			break;

		default:
			break;
		}
		initView();
		setListener();
		// This first request runs before any search, so name is null and every item of the type is
		// requested.
		httpRequest();
	}

	private void initView()
	{
		rleft = (LinearLayout) findViewById(R.id.tleft);
		ypNameTxt = (EditText) findViewById(R.id.ypNameTxt);
		souBtn = (Button) findViewById(R.id.souBtn);
		yaopinList = (CommonListView)findViewById(R.id.yaopinList);
		yaopinList.setCacheColorHint(0);
	}

	private void setListener()
	{
		rleft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				YaopinQueryActivity.this.finish();
			}
		});

		souBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String tmp = ypNameTxt.getText().toString();
				// Blank or whitespace-only input becomes null, which drops the name parameter and
				// lists every item again; any other input is URL-encoded before it is stored.
				if (tmp == null || tmp.trim().length() == 0)
					tmp = null;
				name = tmp;
				if (name != null)
					name = CYEJUtils.urlEncode(name);
				// The list is emptied and the adapter notified before the request, so old rows
				// disappear while the new page loads.
				list.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				httpRequest();
			}
		});
		
		yaopinList.setCacheColorHint(0);
		yaopinList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only the type and the row's id go to the detail screen, which fetches the rest
				// itself.
				CommonVO v = list.get(position);
				Intent intent = new Intent(YaopinQueryActivity.this, YaopinDetailActivity.class);
				Bundle b = new Bundle();
				b.putInt("type", type);
				b.putString("id", v.getId());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
	
	private void httpRequest()
	{
		Params param = new Params();
		// The page is always 1 here; for example, with the name abc the URL becomes
		// url?name=abc&page=1.
		param.setUrl(url+"?page=1");
		if (name!=null)
		{
			param.setUrl(url+"?name="+name+"&page=1");
		}
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		CommonHTTPCommunication ct = new CommonHTTPCommunication(param);
		ct.startCommonHttpConnect();
	}
	
	private Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.obj != null && !"".equals(msg.obj))
			{
				String xml = msg.obj.toString();
				// parserYPXI fills list and returns a page number; that number goes into the URL
				// and the call handed to the list view.
				page = ParserXML.parserYPXI(xml,list);
				String tUrl = url + "?page=" + page;
				if (name!=null)
				{
					tUrl =url + "?name="+name+"&page="+page;
				}
				// Gives the list view the shared list, this handler, the URL for page and page
				// itself.
				yaopinList.setContext(list, mhandler, tUrl , page);
				fill();
			}else{
				Toast.makeText(YaopinQueryActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT ).show();
			}
		}
	};
	
	/**
	 * The adapter is built on the first reply; later replies only notify it, since it wraps the
	 * same list.
	 */
	private void fill()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}else {
			adapter = new TextRow1Adapter(YaopinQueryActivity.this, list);
			yaopinList.setAdapter(adapter);
		}
	}

}

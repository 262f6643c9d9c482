/*
 * Shows the details of one drug, treatment or material item. The type extra picks the kind (1, 2
 * or 3, default 1) and the id extra names the item. onCreate picks the detail URL and title for
 * the type, binds the views, and sends a GET request for the URL plus the id. The reply comes back
 * on mhandler, which parses it by type into a string array and passes it to initData. The type
 * also decides which rows stay visible and what the labels say.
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

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;

/**
 * 药品资料
 */
public class YaopinDetailActivity extends Activity
{
	LinearLayout rleft;
	TextView title;
	TextView t1, t2, t3, t4, t5, t6, t7;
	TextView tt2, tt3, tt4, tt5, tt6, tt7;
	
	String id;
	String url;
	
	int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaopindetail);
		// 取数据
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// If the intent carries no extras, b is null, but both hasExtra checks are then false, so
		// b is never read and the defaults stay.
		if (intent.hasExtra("type"))
		{
			type = b.getInt("type", 1);
		}
		if (intent.hasExtra("id"))
		{
			id = b.getString("id");
		}
		title = (TextView) findViewById(R.id.tvxxxxx);

		switch (type)
		{
		case 1:
			url = CYEJUtils.urlhead + "ypDetail.wshtml?id=";
			title.setText("药品-详情");
			break;
		case 2:
			url = CYEJUtils.urlhead + "zlDetail.wshtml?id=";
			title.setText("诊疗-详情");
			break;
		case 3:
			url = CYEJUtils.urlhead + "clDetail.wshtml?id=";
			title.setText("材料-详情");
			break;

		default:
			// Any other type leaves the title as the layout sets it.
			break;
		}
		initView();
		setListener();
		httpRequest();
	}

	private void initView()
	{
		rleft = (LinearLayout) findViewById(R.id.tleftxxxxx);
		t1 = (TextView) findViewById(R.id.t1);
		t2 = (TextView) findViewById(R.id.t2);
		t3 = (TextView) findViewById(R.id.t3);
		t4 = (TextView) findViewById(R.id.t4);
		t5 = (TextView) findViewById(R.id.t5);
		t6 = (TextView) findViewById(R.id.t6);
		t7 = (TextView) findViewById(R.id.t7);
		tt2 = (TextView) findViewById(R.id.tt2);
		tt3 = (TextView) findViewById(R.id.tt3);
		tt4 = (TextView) findViewById(R.id.tt4);
		tt5 = (TextView) findViewById(R.id.tt5);
		tt6 = (TextView) findViewById(R.id.tt6);
		tt7 = (TextView) findViewById(R.id.tt7);
	}

	/**
	 * Clears the value fields first, so a null or empty result leaves them blank.
	 */
	private void initData(String[] tmp)
	{
		t1.setText("");
		t2.setText("");
		t3.setText("");
		t4.setText("");
		t5.setText("");
		t6.setText("");
		t7.setText("");

		if (tmp == null || tmp.length == 0)
			return;
		// Index 0 is never shown; the values start at index 1.
		t1.setText(tmp[1]);
		t2.setText(tmp[2]);
		t3.setText(tmp[3]);
		// Type 1 keeps the layout's own labels and reads entries 1 to 7, so the array needs at
		// least 8 entries.
		if (type==1)
		{
			t4.setText(tmp[4]);
			t5.setText(tmp[5]);
			t6.setText(tmp[6]);
			t7.setText(tmp[7]);
		}else if(type==2){
			t4.setText(tmp[5]);
			t5.setText(tmp[4]);
			t6.setText(tmp[6]);
			tt2.setText("自付比例");
			tt3.setText("大类代码");
			tt4.setText("价格");
			tt5.setText("备注");
			tt6.setText("单位");
			t7.setVisibility(View.GONE);
			tt7.setVisibility(View.GONE);
		}else if (type==3)
		{
			t4.setText(tmp[4]);
			tt2.setText("自付比例");
			tt3.setText("大类代码");
			tt4.setText("商品名称");
			t5.setVisibility(View.GONE);
			tt5.setVisibility(View.GONE);
			t6.setVisibility(View.GONE);
			tt6.setVisibility(View.GONE);
			t7.setVisibility(View.GONE);
			tt7.setVisibility(View.GONE);
		}
		
	}

	private void setListener()
	{
		rleft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				YaopinDetailActivity.this.finish();
			}
		});
	}
	
	private void httpRequest()
	{
		Params param = new Params();
		// The id is appended as given, without URL encoding.
		param.setUrl(url+id);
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
			// A null or empty reply only shows a toast; initData is not called, so the fields keep
			// the layout's text.
			if (msg.obj != null && !"".equals(msg.obj))
			{
				String xml = msg.obj.toString();
				String[] tmp = ParserXML.parserYPDetail(xml, type);
				initData(tmp);
			}else{
				Toast.makeText(YaopinDetailActivity.this, "网络不给力,请检查网络！",
						Toast.LENGTH_SHORT ).show();
			}
		}
	};

}

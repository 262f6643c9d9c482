/*
 * Searches drugstores by the name typed into the content field and shows the results in a list
 * view. A tap on the search button clears earlier results once an adapter exists, then initDatas
 * URL-encodes the name and posts a request for page 1. The reply arrives on mhandler. It parses
 * the XML into the shared list, reads the next page number from the last record, and gives the
 * list, the same handler and a next-page URL to the list view. Tapping a row opens
 * MapSearchActivity with that row's record.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wh.cyht.socialsecurity.adapter.YdcxAdapter;
import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.view.CommonListView;
import wh.cyht.socialsecurity.vo.CommonVO;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class YaoDianActivity extends Activity implements OnClickListener
{
	private LinearLayout tleft;
	
	private TextView content;
	
	private CommonListView listview;

	private LinearLayout selectbg;

	private Button sou;
	
	YdcxAdapter adapter;
	
	String text;
	
	// Page number for the URL handed to the list view; set back to 1 on a new search, otherwise
	// taken from the last parsed record.
	int next = 1;

	// Shared by the handler, the adapter and the row listener; parserYDCX fills it from each
	// reply.
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yaodian);
		initView();
		initialListener();
	}

	private void initView()
	{
		tleft = (LinearLayout)findViewById(R.id.tleft);
		listview = (CommonListView)findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		sou = (Button)findViewById(R.id.sou);
		selectbg = (LinearLayout)findViewById(R.id.selectbg);
		tleft = (LinearLayout)findViewById(R.id.tleft);
		content = (TextView)findViewById(R.id.content);
	}
	
	private void initialListener()
	{
		tleft.setOnClickListener(this);
		sou.setOnClickListener(this);
		listview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CommonVO v = list.get(position);
				Intent intent = new Intent(YaoDianActivity.this, MapSearchActivity.class);
				Bundle bundle = new Bundle();
				// The whole record goes over as a Serializable under the key pvo, so CommonVO has
				// to stay Serializable.
				bundle.putSerializable("pvo", v);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private void initDatas()
	{
		// Kept in a field so the handler can rebuild the same query for the next page.
		text = CYEJUtils.urlEncode(content.getText().toString());
		
		Params param = new Params();
		// The page number here is always 1; later pages use the URL built in the handler.
		param.setUrl(CYEJUtils.urlhead+"yaodian_list.shtml?mingcheng="+text+"&pagenumber="+1);
		param.setRequestType("post");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Hides the soft keyboard once a reply arrives; if there is no focused view,
			// getCurrentFocus returns null and the empty catch lets the handler carry on.
			try
			{
				((InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			catch (Exception e)
			{}
			// A null or empty reply is treated as a network failure and only shows the toast.
			if (msg.obj != null && !"".equals(msg.obj))
			{
				String xml = msg.obj.toString();
				ParserXML.parserYDCX(xml, list);
				if (!list.isEmpty())
				{
					// The last record's getNextPage value sets the next page; for example, a value
					// of 2 makes the handed-over URL end in pagenumber=2. Integer.parseInt throws
					// if the value is not a number.
					next = Integer.parseInt(list.get(list.size()-1).getNextPage());
				}
				listview.setContext(list, mhandler, CYEJUtils.urlhead+"yaodian_list.shtml?mingcheng="+text+"&pagenumber="+next,next);
				
				// selectbg is shown only when nothing was found.
				if (list.size() > 0)
				{
					selectbg.setVisibility(View.GONE);
					fill();
				}else{
					selectbg.setVisibility(View.VISIBLE);
				}
			}else {
				Toast.makeText(YaoDianActivity.this, "网络不给力,请检查网络！", 2000).show();
			}
		}
	};
	
	// Builds the adapter on the first non-empty result; after that it only notifies it, since it
	// wraps the same list object.
	private void fill()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}else {
			adapter = new YdcxAdapter(YaoDianActivity.this, list);
			listview.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tleft:
			finish();
			break;
		case R.id.sou:
			// Before any result there is no adapter, so list and next are left as they are.
			if (adapter != null)
			{
				list.clear();
				adapter.notifyDataSetChanged();
				next = 1;
			}
			initDatas();
			break;

		default:
			break;
		}
	}

}

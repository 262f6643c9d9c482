/*
 * Fetches the basic record for CYEJUtils.cardNo as a JSON object and shows seven of its fields in
 * fixed text views. onCreate wires the views and back action, then sends the request, and the
 * reply arrives on mhandler. A non-empty reply is parsed into a string map and copied field by
 * field. A null or empty reply shows a network toast.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.StringMap;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;

public class PersonalInfoActivity extends Activity{
	TextView title;
	private TextView pTXT1,pTXT2,pTXT3,pTXT4,pTXT5,pTXT6,pTXT7;
	LinearLayout rleft;
	
	/**
	 * Built when the activity object is constructed, so it uses whatever cardNo holds at that
	 * moment.
	 */
	String url = CYEJUtils.testurlhead+"getgrjbxx.shtml?idcard="+CYEJUtils.cardNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		
		initView();
		setListener();
		
		httpRequest();
	}
	
	private void initView(){
		title=(TextView) findViewById(R.id.tv);
		rleft=(LinearLayout) findViewById(R.id.tleft);
		
		pTXT1=(TextView) findViewById(R.id.pTXT1);
		pTXT2=(TextView) findViewById(R.id.pTXT2);
		pTXT3=(TextView) findViewById(R.id.pTXT3);
		pTXT4=(TextView) findViewById(R.id.pTXT4);
		pTXT5=(TextView) findViewById(R.id.pTXT5);
		pTXT6=(TextView) findViewById(R.id.pTXT6);
		pTXT7=(TextView) findViewById(R.id.pTXT7);
	}
	
	private void initData(String tmp){
		// All fields are cleared first, so a blank reply leaves them empty rather than showing
		// layout placeholder text.
		pTXT1.setText("");
		pTXT2.setText("");
		pTXT3.setText("");
		pTXT4.setText("");
		pTXT5.setText("");
		pTXT6.setText("");
		pTXT7.setText("");
		
		if(tmp==null||tmp.trim().length()==0){
		}else{
			Gson gson=new Gson();
			// Parsed as a generic key-to-value map. A key absent from the reply yields null, and
			// TextView shows null as empty text.
			StringMap<String> smap=gson.fromJson(tmp, StringMap.class);
			
			pTXT1.setText(smap.get("jgmc"));
			pTXT2.setText(smap.get("dwmc"));
			pTXT3.setText(smap.get("grbh"));
			pTXT4.setText(smap.get("xm"));
			pTXT5.setText(smap.get("xb"));
			pTXT6.setText(smap.get("gmsfhm"));
			pTXT7.setText(smap.get("zglb"));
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
				initData(msg.obj.toString());
			} else {
				Toast.makeText(PersonalInfoActivity.this, "网络不给力,请检查网络！",Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private void httpRequest() {
		Params param = new Params();
		param.setUrl(url);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		param.setHandler(mhandler);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
}

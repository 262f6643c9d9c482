/*
 * Menu screen that opens medical institution search, pharmacy search or the nearby-places map in
 * SideActivity, with a back control that closes it. One onClick handles all four views by
 * switching on their ids.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TwoFixedActivity extends Activity implements View.OnClickListener{
	/**
	 * 定义组件
	 */
	private LinearLayout tleft;
	private ImageView yljg;
	private ImageView ydcx;
	private ImageView ckzb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_twofixed);
		initView();
		initialListener();
	}
	/**
	 * 初始化组件
	 * @Title: initView 
	 */
	private void initView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		
		yljg = (ImageView) findViewById(R.id.yljg);
		ydcx = (ImageView) findViewById(R.id.ydcx);
		ckzb = (ImageView) findViewById(R.id.ckzb);
	}
	/**
	 * 初始化监听
	 * @Title: initialListener 
	 */
	private void initialListener() {
		
		tleft.setOnClickListener(this);
		yljg.setOnClickListener(this);
		ydcx.setOnClickListener(this);
		ckzb.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each target screen is started on top of this one, which stays open, so going back
		// returns here; only tleft finishes it.
		switch (v.getId()) {
		case R.id.tleft:
			this.finish();
			break;
		case R.id.yljg:
			/**
			 * 医疗机构查询
			 */
			Intent sbi = new Intent(this, MedicalInstitutionsActivity.class);
			startActivity(sbi);
			break;
		case R.id.ydcx:
			/**
			 * 药店查询
			 */
			Intent ydi = new Intent(this, YaoDianActivity.class);
			startActivity(ydi);
			break;
		case R.id.ckzb:
			/**
			 * 侧边
			 */
			Intent cdi = new Intent(this, SideActivity.class);
			startActivity(cdi);
			break;
		default:
			break;
		}
		
	}
	

}

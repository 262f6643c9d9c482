/*
 * Placeholder screen for sections still being built. It puts the "title" extra into its header
 * when one is given, and closes when the tleft bar is tapped.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 正在建设中界面
 */
public class BulidingActivity extends Activity {

	LinearLayout rleft;
	TextView tv;

	/**
	 * 页面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buliding);


		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		tv = (TextView) findViewById(R.id.tv);
		rleft = (LinearLayout) findViewById(R.id.tleft);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A null or empty title keeps the layout's own text, and any other value replaces it.
		if(getIntent().getStringExtra("title") != null && !"".equals(getIntent().getStringExtra("title"))){
			tv.setText(getIntent().getStringExtra("title"));
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		rleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BulidingActivity.this.finish();
			}
		});
	}

}

/*
 * Menu screen with four query panels and a back area: each panel click starts its own query
 * activity, and the back area closes this one. onCreate inflates the layout before initView looks
 * up the views, and listeners are attached only after those views exist.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 医保查询菜单
 */
public class TempActivity extends Activity implements View.OnClickListener {

	private TextView tv;
	private LinearLayout tleft;
	private LinearLayout panel1; // 个人信息查询
	private LinearLayout panel2; // 余额查询
	private LinearLayout panel3; // 就医历史查询
	private LinearLayout panel4; // 三目录查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_temp);
		initView();
		initialListener();
	}

	private void initView() {
		tv = (TextView) findViewById(R.id.tv);
		tleft = (LinearLayout) findViewById(R.id.tleft);
		panel1 = (LinearLayout) findViewById(R.id.panel1);
		panel2 = (LinearLayout) findViewById(R.id.panel2);
		panel3 = (LinearLayout) findViewById(R.id.panel3);
		panel4 = (LinearLayout) findViewById(R.id.panel4);
		// The optional title extra replaces the header text; without it, the text from the layout
		// stays.
		if (getIntent().getStringExtra("title") != null) {
			tv.setText(getIntent().getStringExtra("title"));
		}
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		panel1.setOnClickListener(this);
		panel2.setOnClickListener(this);
		panel3.setOnClickListener(this);
		panel4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all five views and dispatches on view id; any other id is ignored.
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.panel1:
			startActivity(new Intent(this, PersonalQueryActivity.class));
			break;
		case R.id.panel2:
			startActivity(new Intent(this, BalanceActivity.class));
			break;
		case R.id.panel3:
			startActivity(new Intent(this, PersonalHistoryActivity.class));
			break;
		case R.id.panel4:
			startActivity(new Intent(this, ThreeQueryActivity.class));
			break;
		default:
			break;
		}
	}

}

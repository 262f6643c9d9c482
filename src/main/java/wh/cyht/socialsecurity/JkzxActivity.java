/*
 * Builds a tab screen with four tabs, labelled 高血压, 糖尿病, 慢性肾病 and 其他, that each embed a separate
 * JKNewsActivity. Each tab passes a different kind id in the "type" extra. initView fetches the
 * TabHost, creates the tabs and only then reads the TabWidget. The left header button closes the
 * screen and the right one opens PageReleaseActivity.
 */
package wh.cyht.socialsecurity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import wh.cyht.socialsecurity.mpagerelease.PageReleaseActivity;

public class JkzxActivity extends TabActivity implements OnClickListener {
	private LinearLayout tleft;
	private LinearLayout tright;

	/**
	 * Looked up after createTab has run, so it already holds all four tab indicators.
	 */
	TabWidget tabwidget;
	TabHost tabhost;
	/**
	 * 高血压
	 */
	private static final String TYPE_GXY = "20140426214442166Y7l90fNvE0q98";
	/**
	 * 糖尿病
	 */
	private static final String TYPE_TNB = "20140426214459907SDz7XYjUlAmOm";
	/**
	 * 慢性肾病
	 */
	private static final String TYPE_MXSB = "201405211140074032Ok1NPnoRKLLG";
	/**
	 * 其他
	 */
	private static final String TYPE_QT = "20140521114024289nalNDJ7H6tMkD";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jkzxmain);
		initView();
		initialListener();
	}

	private void initView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		// TabActivity finds the TabHost in the layout just set, so setContentView must run before
		// this call.
		tabhost = this.getTabHost();
		createTab();
		tabwidget = tabhost.getTabWidget();
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
	}

	/**
	 * Tabs appear in the order they are added, and the first one added is shown first; each tag,
	 * from "first" to "four", must be unique within the host.
	 */
	private void createTab() {
		Intent first = new Intent(this, JKNewsActivity.class);
		first.putExtra("type", TYPE_GXY);
		tabhost.addTab(tabhost.newTabSpec("first")
				.setIndicator(createTabView("高血压")).setContent(first));
		Intent second = new Intent(this, JKNewsActivity.class);
		second.putExtra("type", TYPE_TNB);
		tabhost.addTab(tabhost.newTabSpec("second")
				.setIndicator(createTabView("糖尿病")).setContent(second));
		Intent third = new Intent(this, JKNewsActivity.class);
		third.putExtra("type", TYPE_MXSB);
		tabhost.addTab(tabhost.newTabSpec("third")
				.setIndicator(createTabView("慢性肾病")).setContent(third));
		Intent four = new Intent(this, JKNewsActivity.class);
		four.putExtra("type", TYPE_QT);
		tabhost.addTab(tabhost.newTabSpec("four")
				.setIndicator(createTabView("其他")).setContent(four));
	}

	/**
	 * Inflates a new indicator on each call, because one view cannot be the indicator of two tabs.
	 */
	private View createTabView(String text) {
		View view = LayoutInflater.from(JkzxActivity.this).inflate(
				R.layout.tab_indicator, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(text);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			finish();
			break;
		case R.id.tright:
			Intent intent = new Intent(JkzxActivity.this,
					PageReleaseActivity.class);
			startActivity(intent);

			break;
		}
	}

}

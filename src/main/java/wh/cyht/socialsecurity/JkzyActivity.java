/*
 * Builds a tab screen with two tabs that embed HuoDongActivity and ShouCangActivity, labelled 活动消息
 * and 我的收藏. The left header button closes the screen. The right one sends a broadcast whose action
 * is the current tab's tag, so the tab shown decides which receiver is reached.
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

public class JkzyActivity extends TabActivity implements OnClickListener {
	private LinearLayout tleft;
	private LinearLayout tright;

	TabWidget tabwidget;
	TabHost tabhost;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jkzymain);
		initView();
		initialListener();
	}

	private void initView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		tabhost = this.getTabHost();
		createTab();
		tabwidget = tabhost.getTabWidget();
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
	}

	/**
	 * The tags "second" and "third" also serve as broadcast actions in onClick, so renaming a tag
	 * changes the action that receivers must listen for.
	 */
	private void createTab() {
		Intent second = new Intent(this, HuoDongActivity.class);
		tabhost.addTab(tabhost.newTabSpec("second")
				.setIndicator(createTabView("活动消息")).setContent(second));
		Intent third = new Intent(this, ShouCangActivity.class);
		tabhost.addTab(tabhost.newTabSpec("third")
				.setIndicator(createTabView("我的收藏")).setContent(third));
	}

	private View createTabView(String text) {
		View view = LayoutInflater.from(JkzyActivity.this).inflate(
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
			// For example, while the first tab is showing, the action is "second"; nothing is sent
			// directly to the embedded activity.
			Intent intent = new Intent(tabhost.getCurrentTabTag());
			sendBroadcast(intent);
			break;
		}
	}

}

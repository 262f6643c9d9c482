/*
 * Menu screen that sends each of its three buttons to another screen.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 医保
 * 
 * @for 医保
 * 
 */
public class MedicareActivity extends Activity implements OnClickListener {

	private LinearLayout tleft;
	private Button yanglao;
	private Button sou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

		setContentView(R.layout.activity_medicare);
		initView();
		initialListener();
	}

	private void initView() {

		tleft = (LinearLayout) findViewById(R.id.tleft);
		yanglao = (Button) findViewById(R.id.yanglao);
		sou = (Button) findViewById(R.id.sou);

	}

	/**
	 * 初始化监听器，给tleft, yanglao, sou添加监听器
	 */
	private void initialListener() {

		tleft.setOnClickListener(this);
		yanglao.setOnClickListener(this);
		sou.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// 只要判断是哪个组件点击就可以了，每个组件点击一般只做一个逻辑操作
		switch (v.getId()) {
		// 返回菜单首页
		case R.id.tleft:
			// Back starts WelcomeActivity as a new screen instead of finishing this one, so this
			// screen stays on the back stack.
			Intent wi = new Intent(MedicareActivity.this,
					WelcomeActivity.class);
			startActivity(wi);
			break;

		// 跳转到查询
		case R.id.sou:
			Intent mi = new Intent(MedicareActivity.this,
					MedicareSouActivity.class);
			startActivity(mi);
			break;
		// 跳转到养老保险
		case R.id.yanglao:
			Intent fi = new Intent(MedicareActivity.this,
					YanglaoActivity.class);
			// The pension screen opens with both animations set to 0, so it appears without any
			// transition.
			startActivity(fi);
			// 取消界面切换动画
			overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}

}

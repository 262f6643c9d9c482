/*
 * Query screen whose only action is to close itself when the left title area is tapped.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * 医保查询
 * @for 医保查询
 *
 */
public class MedicareSouActivity extends Activity implements OnClickListener {
	
	private LinearLayout tleft;
	private LinearLayout tright;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_medicare_sou);
		initView();
		initialListener();
	}

	private void initView() {
		
		tleft = (LinearLayout)findViewById(R.id.tleft);
		tright = (LinearLayout)findViewById(R.id.tright);
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing returns to whatever screen started this one.
		case R.id.tleft:
			//返回
			finish();
			break;
		case R.id.tright:
			break;

		default:
			break;
		}
	}
}

/*
 * Menu screen with a back control and three image buttons that each open YaopinQueryActivity,
 * differing only in the int extra "type": 1 for medicines, 2 for treatments and 3 for materials,
 * going by the field comments. initView must run before setListener, which attaches listeners to
 * the views it finds.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ThreeQueryActivity extends Activity {

	TextView title;
	LinearLayout rleft;
	
	private ImageView ypIV; // 药品查询
	private ImageView zlIV; // 诊疗查询
	private ImageView clIV; // 材料查询
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threequery);
		initView();
		setListener();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.tv);
		// The back control uses the tleft id like the other screens; tapping it only finishes this
		// activity.
		rleft = (LinearLayout) findViewById(R.id.tleft);
		ypIV = (ImageView) findViewById(R.id.ypIV);
		zlIV = (ImageView) findViewById(R.id.zlIV);
		clIV = (ImageView) findViewById(R.id.clIV);
	}
	
	private void setListener() {
		rleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ypIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The opened screen stays on top of this one, so going back returns to this menu.
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.setClass(ThreeQueryActivity.this, YaopinQueryActivity.class);
				startActivity(intent);
			}
		});
		
		zlIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(ThreeQueryActivity.this, YaopinQueryActivity.class);
				startActivity(intent);
			}
		});
		
		clIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 3);
				intent.setClass(ThreeQueryActivity.this, YaopinQueryActivity.class);
				startActivity(intent);
			}
		});
		
	}

}

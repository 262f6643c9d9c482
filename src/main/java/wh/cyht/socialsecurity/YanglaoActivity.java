/*
 * Three-button screen: the left header opens WelcomeActivity, the shebao button opens
 * MedicareActivity, and the sou button opens YanglaoSouActivity.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class YanglaoActivity extends Activity implements View.OnClickListener{
	private LinearLayout tleft;	
	private Button shebao,sou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yanglao);
		initView();
		initialListener();
	}

	private void initView() {
		tleft=(LinearLayout) findViewById(R.id.tleft);
		shebao=(Button) findViewById(R.id.shebao);
		sou=(Button) findViewById(R.id.sou);
	}

	private void initialListener() {
		tleft.setOnClickListener(this);
		shebao.setOnClickListener(this);
		sou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This activity does not finish itself here, so it stays on the back stack beneath the new
		// screen.
		case R.id.tleft:
		    Intent wi = new Intent(this, WelcomeActivity.class);
            startActivity(wi);
			break;
		case R.id.shebao:
		    Intent fi = new Intent(this, MedicareActivity.class);
            startActivity(fi);
            // Zero enter and exit animations make the switch to MedicareActivity instant.
            overridePendingTransition(0, 0);
			break;
		case R.id.sou:
	            Intent mi = new Intent(this, YanglaoSouActivity.class);
	            startActivity(mi);
			break;
		}
	}
}

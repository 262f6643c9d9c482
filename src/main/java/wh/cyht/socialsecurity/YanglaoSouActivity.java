/*
 * Shows a search screen without a title bar; clicks on both header areas go to one handler, where
 * only the left area acts, by closing the screen.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

public class YanglaoSouActivity extends Activity implements OnClickListener
{
	private LinearLayout tleft;
	private LinearLayout tright;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yaolao_sou);
		initView();
		initialListener();
	}

	private void initView()
	{
		tleft = (LinearLayout)findViewById(R.id.tleft);
		
		tright = (LinearLayout)findViewById(R.id.tright);
	}
	
	private void initialListener()
	{
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tleft:
			finish();
			break;

		default:
			break;
		}
	}

}

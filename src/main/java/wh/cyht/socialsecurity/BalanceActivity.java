/*
 * Lets the user pick a start date and an end date, then opens BalanceDetailActivity for the
 * account balance over that range or over all records. Each date button opens a DatePickerDialog
 * seeded from dateA and writes the chosen date back into its own label as year-month-day. The
 * query button reads those labels, checks them and passes them on as "start" and "end" extras.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import wh.cyht.socialsecurity.tool.CYEJUtils;

/**
 * 个人账户余额查询界面
 */
public class BalanceActivity extends Activity {

	LinearLayout rleft;

	TextView title;

	/**
	 * sBtn and eBtn also hold the chosen start and end dates, since their text is exactly what the
	 * range query sends.
	 */
	Button queryAllBtn,queryBtn,sBtn,eBtn;
	
	/**
	 * 记录当前时间对应的年月日
	 */
	int[] dateA = CYEJUtils.getDateArray(new Date());

	/**
	 * 页面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);

		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.tv);
		rleft = (LinearLayout) findViewById(R.id.tleft);
		queryBtn = (Button) findViewById(R.id.queryBtn);
		queryAllBtn = (Button) findViewById(R.id.queryAllBtn);
		sBtn = (Button) findViewById(R.id.sBtn);
		eBtn = (Button) findViewById(R.id.eBtn);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		rleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BalanceActivity.this.finish();
			}
		});
		
		//时间段查询
		queryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dates are read straight from the button labels, and a blank label stops the
				// query with a toast before any parsing happens.
				String start = sBtn.getText().toString();
				if(start == null || start.trim().length() == 0){
					Toast.makeText(BalanceActivity.this, "开始时间不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				String end = eBtn.getText().toString();
				if(end == null || end.trim().length() == 0){
					Toast.makeText(BalanceActivity.this, "结束时间不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}				
				// Equal dates pass, and only a start strictly after the end is rejected. For
				// example, a start on the 5th with an end on the 1st of the same month shows the
				// toast, while the same day for both opens the detail page.
				if(CYEJUtils.parseDate(start).after(CYEJUtils.parseDate(end))){
					Toast.makeText(BalanceActivity.this, "结束时间不能早于开始时间！", Toast.LENGTH_SHORT).show();
				}
				else{
					Intent intent = new Intent();
					intent.setClass(BalanceActivity.this, BalanceDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("start", start);
					bundle.putString("end", end);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		//查询所有详情
		queryAllBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are added here, and BalanceDetailActivity treats that as a request for
				// every record.
				Intent intent = new Intent();
				intent.setClass(BalanceActivity.this, BalanceDetailActivity.class);
				startActivity(intent);
			}
		});
		
		//开始时间
		sBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog always opens on the dateA values rather than on the date already
				// shown on the button.
				DatePickerDialog pickDlg = new DatePickerDialog(BalanceActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
								// DatePicker months run from 0 to 11, hence the +1. Month and day
								// are zero-padded to two digits, so month index 2 and day 7 give
								// "-03-07".
								String month = String.valueOf(dp.getMonth() + 1);
								if (dp.getMonth() + 1 < 10) 
									month = "0" + month;
								String day = String.valueOf(dp.getDayOfMonth());
								if (dp.getDayOfMonth() < 10)
									day = "0" + day;
								sBtn.setText(dp.getYear()+"-"+month+"-"+day);
							}
						}, dateA[0], dateA[1], dateA[2]);
				pickDlg.show();
			}
		});
		
		//结束时间
		eBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog pickDlg = new DatePickerDialog(BalanceActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
							// Uses the same formatting as the start picker, but writes the result
							// to the end button.
							String month = String.valueOf(dp.getMonth() + 1);
							if (dp.getMonth() + 1 < 10) 
								month = "0" + month;
							String day = String.valueOf(dp.getDayOfMonth());
							if (dp.getDayOfMonth() < 10)
								day = "0" + day;
							eBtn.setText(dp.getYear()+"-"+month+"-"+day);
						}
					}, dateA[0], dateA[1], dateA[2]);
				pickDlg.show();
			}
		});
	}
}

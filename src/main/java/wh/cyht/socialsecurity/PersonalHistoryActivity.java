/*
 * Collects a start and end date and a choice between two radio buttons, then opens
 * PersonalHistoryDetailActivity with the range as extras. The query-all button opens it with no
 * extras. Each date button opens a DatePickerDialog and shows the picked date as its own text. The
 * query handler later reads that text back, so the button label is the only store of the chosen
 * dates.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import wh.cyht.socialsecurity.tool.CYEJUtils;

public class PersonalHistoryActivity extends Activity{
	TextView title;
	LinearLayout rleft;
	Button pqueryBtn,pqueryAllBtn,sBtn,eBtn;
	RadioButton ruRBtn,chuRBtn;
	
	/**
	 * Computed once when the activity object is built. Its first three entries are passed as year,
	 * month and day to both pickers as their starting date.
	 */
	int[] dateA=CYEJUtils.getDateArray(new Date());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalhistory);
		
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		title=(TextView) findViewById(R.id.tv);
		rleft=(LinearLayout) findViewById(R.id.tleft);
		pqueryBtn=(Button) findViewById(R.id.pqueryBtn);
		pqueryAllBtn=(Button) findViewById(R.id.pqueryAllBtn);
		sBtn=(Button) findViewById(R.id.sBtn);
		eBtn=(Button) findViewById(R.id.eBtn);
		ruRBtn=(RadioButton) findViewById(R.id.ruRBtn);
		chuRBtn=(RadioButton) findViewById(R.id.chuRBtn);
	}
	
	private void initData(){
		
	}
	
	private void setListener(){
		rleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		pqueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty or blank label means no date was picked. The start date is checked
				// first, then the end date, and each has its own toast.
				String s=sBtn.getText().toString();
				if(s!=null&&s.trim().length()!=0){
					String e=eBtn.getText().toString();
					if(e!=null&&e.trim().length()!=0){
						// Only a start strictly after the end is rejected, so a one-day range with
						// equal dates is accepted.
						if(CYEJUtils.parseDate(s).after(CYEJUtils.parseDate(e))){
							Toast.makeText(PersonalHistoryActivity.this, "结束时间不能早于开始时间！", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent();
							intent.setClass(PersonalHistoryActivity.this, PersonalHistoryDetailActivity.class);
							Bundle b=new Bundle();
							// The checked radio button picks the key pair: ruRBtn sends
							// sryrq/eryrq, otherwise scyrq/ecyrq. The detail screen appends
							// whichever pair it finds.
							if(ruRBtn.isChecked()){
								b.putString("sryrq", s);
								b.putString("eryrq", e);
							}else{
								b.putString("scyrq", s);
								b.putString("ecyrq", e);
							}
							intent.putExtras(b);
							startActivity(intent);
						}
					}else{
						Toast.makeText(PersonalHistoryActivity.this, "结束时间不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PersonalHistoryActivity.this, "开始时间不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pqueryAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(PersonalHistoryActivity.this, PersonalHistoryDetailActivity.class);
				startActivity(intent);
			}
		});
		sBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog dd=new DatePickerDialog(PersonalHistoryActivity.this, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker dp, int year, int monthOfYear,int dayOfMonth) {
						// Reads the picker itself rather than the callback arguments. Months are
						// zero-based, hence the +1. Month and day are zero-padded into yyyy-MM-dd,
						// e.g. month index 2 becomes "03" and day 7 becomes "07".
						String month=String.valueOf(dp.getMonth()+1);
						if(dp.getMonth()+1<10){
							month="0"+month;
						}
						String day=String.valueOf(dp.getDayOfMonth());
						if(dp.getDayOfMonth()<10){
							day="0"+day;
						}
						sBtn.setText(dp.getYear()+"-"+month+"-"+day);
					}			
				},dateA[0],dateA[1],dateA[2]);
				dd.show();
			}
	    });
		// Same as the start picker, but writes the end date into eBtn.
		eBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog dd=new DatePickerDialog(PersonalHistoryActivity.this, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker dp, int year, int monthOfYear,int dayOfMonth) {
						String month=String.valueOf(dp.getMonth()+1);
						if(dp.getMonth()+1<10){
							month="0"+month;
						}
						String day=String.valueOf(dp.getDayOfMonth());
						if(dp.getDayOfMonth()<10){
							day="0"+day;
						}
						eBtn.setText(dp.getYear()+"-"+month+"-"+day);
					}			
				},dateA[0],dateA[1],dateA[2]);
				dd.show();
			}
	    });
	}
}

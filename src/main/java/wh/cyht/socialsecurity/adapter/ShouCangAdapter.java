/*
 * Shows CommonVO items in hd_item rows: a weekday, month and day taken from the item's date
 * string, then its title and content. Recycled rows keep their five TextViews in a holder set as
 * the view's tag, so reuse avoids new lookups. A single SimpleDateFormat and Date field serve all
 * getView calls and are overwritten on each one.
 */
package wh.cyht.socialsecurity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.vo.CommonVO;

public class ShouCangAdapter extends BaseAdapter{
	private LayoutInflater mInflater=null;  
	ArrayList<CommonVO> list;  
    Activity context;
    AdapterObject ao;
    @SuppressLint("SimpleDateFormat") 
    SimpleDateFormat format;
    Date date;
    public ShouCangAdapter(Activity context,ArrayList<CommonVO> list){
    	this.context=context;  
    	this.list=list;  
    	mInflater=LayoutInflater.from(context); 
    	// Dates are read in year-month-day form with hyphens; text that does not parse raises
    	// ParseException, which getView handles.
    	format=new SimpleDateFormat("yyyy-MM-dd");  
    }

	public int getCount() {  
		return list.size();
	}  
	  
	public Object getItem(int position) {  
		  
		return list.get(position);  
	}  
	  
	public long getItemId(int position) {  
		  
		return position;  
	}  
	  
	public View getView(int position, View view, ViewGroup parent) {  
		CommonVO v=list.get(position);
		
		if (view==null) { 
			 ao=new AdapterObject();
			 view=mInflater.inflate(R.layout.hd_item, null);
			 ao.week=(TextView)view.findViewById(R.id.week);
			 ao.month=(TextView)view.findViewById(R.id.month);
			 ao.day=(TextView)view.findViewById(R.id.day);
			 ao.title = (TextView) view.findViewById(R.id.item_top);
			 ao.content=(TextView)view.findViewById(R.id.item_bottom);
	         view.setTag(ao); 
        }  
		else{
			ao=(AdapterObject)view.getTag();
		}
		try {
			// getMonth() is zero-based, hence the +1 (a March date yields 2, passed as 3).
			// getDay() is the weekday, with 0 for Sunday.
			date=format.parse(v.getHuodongdate());
			ao.week.setText(CYEJUtils.getWeekDaxie(date.getDay()));
			ao.month.setText(CYEJUtils.getMonthDaxie(date.getMonth()+1));
			ao.day.setText(date.getDate()+"日");
		} catch (ParseException e) {
			Log.d("HuoDongAdapter", e.getMessage());
			ao.week.setText("");
			ao.month.setText("");
			ao.day.setText("");
		}
		ao.title.setText(v.getTitle());
		ao.content.setText(v.getContent());
		return view;
	}  
	
	class AdapterObject{
		private TextView week,month,day,title,content;

		public TextView getWeek() {
			return week;
		}

		public void setWeek(TextView week) {
			this.week = week;
		}

		public TextView getMonth() {
			return month;
		}

		public void setMonth(TextView month) {
			this.month = month;
		}

		public TextView getDay() {
			return day;
		}

		public void setDay(TextView day) {
			this.day = day;
		}

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public TextView getContent() {
			return content;
		}

		public void setContent(TextView content) {
			this.content = content;
		}
		
	}

}

/*
 * List adapter that shows each CommonVO as a row of name, time and content, taken from its title,
 * pubdate and content fields. It keeps the caller's list reference and reads it directly, so it
 * shows whatever that list holds.
 */
package wh.cyht.socialsecurity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.vo.CommonVO;

/**
 * 医生评价列表：评价人、时间、内容
 */
public class PingjiaListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ArrayList<CommonVO> list;

	public PingjiaListAdapter(Activity context, ArrayList<CommonVO> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the items
		// themselves.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		CommonVO v = list.get(position);
		// Recycled rows are reused as they are; all three text views are overwritten below, so no
		// old text survives.
		if (view == null) {
			view = mInflater.inflate(R.layout.pingjialist_item, null);
		}
		((TextView) view.findViewById(R.id.name)).setText(v.getTitle());
		((TextView) view.findViewById(R.id.time)).setText(v.getPubdate());
		((TextView) view.findViewById(R.id.content)).setText(v.getContent());
		return view;
	}
}

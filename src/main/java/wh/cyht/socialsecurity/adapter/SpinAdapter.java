/*
 * Spinner adapter over a LingYuVO array whose closed view and drop-down rows both show the item's
 * name. getItem returns the LingYuVO itself, so callers can read the id of the selection.
 */
package wh.cyht.socialsecurity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import wh.cyht.socialsecurity.vo.LingYuVO;

/**
 * 领域下拉框：显示名称，取项为LingYuVO
 */
public class SpinAdapter extends ArrayAdapter<LingYuVO> {

	public SpinAdapter(Context context, int textViewResourceId, LingYuVO[] values) {
		super(context, textViewResourceId, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires textViewResourceId to be a layout whose root is a TextView; the text
		// the superclass bound is replaced with the name.
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).getName());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).getName());
		return label;
	}
}

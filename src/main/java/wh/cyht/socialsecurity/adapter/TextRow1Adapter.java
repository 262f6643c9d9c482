/*
 * Shows each CommonVO as an item_textrow1 row of title, content and publish date, and treats a
 * null list as having no rows.
 */
package wh.cyht.socialsecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.vo.CommonVO;

public class TextRow1Adapter extends BaseAdapter{
	
	List<CommonVO> abDetail;
	LayoutInflater inflater;
	
	public TextRow1Adapter(Context context, List<CommonVO> abDetail){
		this.abDetail = abDetail;
		inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return abDetail == null? 0:abDetail.size();
	}

	public Object getItem(int position) {
		return abDetail == null? null: abDetail.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		// A fresh row is inflated on every call and any recycled view is ignored. If the list is
		// null or empty, or the index is past its end, the view passed in is returned unchanged.
		if(abDetail != null && !abDetail.isEmpty() && index < abDetail.size()){
			CommonVO tmp = abDetail.get(index);
			view = inflater.inflate(R.layout.item_textrow1, viewGroup, false);
			((TextView) view.findViewById(R.id.rowTxt1)).setText(tmp.getTitle());
			((TextView) view.findViewById(R.id.rowTxt2)).setText(tmp.getContent());
			((TextView) view.findViewById(R.id.rowTxt3)).setText(tmp.getPubdate());
		}
		return view;
	}

}

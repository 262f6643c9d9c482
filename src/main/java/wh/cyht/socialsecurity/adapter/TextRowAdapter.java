/*
 * Fills item_balancedetail rows from a raw list whose element kind is chosen by type: 1 reads
 * BalanceVo entries and 2 reads PersonalHistoryVo entries. Any other type binds nothing and
 * returns the view passed in. Because the list is untyped, a type that does not match the elements
 * fails with ClassCastException in getView.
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
import wh.cyht.socialsecurity.vo.BalanceVo;
import wh.cyht.socialsecurity.vo.PersonalHistoryVo;

public class TextRowAdapter extends BaseAdapter{
	
	List abDetail;
	LayoutInflater inflater;
	/**
	 * Set from the constructor, so the default 1 is always overwritten.
	 */
	int type = 1;
	
	public TextRowAdapter(Context context, List abDetail, int type){
		this.abDetail = abDetail;
		inflater = LayoutInflater.from(context);
		this.type = type;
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
		if(abDetail != null && !abDetail.isEmpty() && index < abDetail.size()){
			
			if(type == 1){ //余额明细
				BalanceVo b = (BalanceVo)abDetail.get(index);
				// A new row is inflated on each call, so recycled views are never reused.
				view = inflater.inflate(R.layout.item_balancedetail, viewGroup, false);
				((TextView) view.findViewById(R.id.abTxt1)).setText(b.bgny);
				// Only an amount above zero gets the first label; zero and negative amounts get
				// the second, so bgje 0 shows the second label.
				if(b.bgje > 0)((TextView) view.findViewById(R.id.abTxt2)).setText("收入");
				else ((TextView) view.findViewById(R.id.abTxt2)).setText("支出");
				((TextView) view.findViewById(R.id.abTxt3)).setText(String.valueOf(b.bgje));
				((TextView) view.findViewById(R.id.abTxt4)).setText(String.valueOf(b.bghzhye));
			}else if(type == 2){
				PersonalHistoryVo p = (PersonalHistoryVo)abDetail.get(index);
				view = inflater.inflate(R.layout.item_balancedetail, viewGroup, false);
				((TextView) view.findViewById(R.id.abTxt1)).setText(p.yymc);
				((TextView) view.findViewById(R.id.abTxt2)).setText(p.ryrq);
				((TextView) view.findViewById(R.id.abTxt3)).setText(p.cyrq);
				((TextView) view.findViewById(R.id.abTxt4)).setText(String.valueOf(p.ylfze));
			}
		}
		return view;
	}

}

/*
 * Binds CommonVO items to rows of the zbcx_item layout, each with a title, the getJuli text, and
 * an icon chosen from the item's type. Rows are reused through an AdapterObject holder kept in the
 * view tag. No images come from the network; every row is filled synchronously inside getView.
 */
package wh.cyht.socialsecurity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.vo.CommonVO;

public class ZbcxAdapter extends BaseAdapter{

	private Activity mcontext;
	private LayoutInflater mInflater = null;//布局装载器对象
	/**
	 * Holder for the row being bound, overwritten on each getView call.
	 */
	AdapterObject ao;
	ArrayList<CommonVO> mlist;

	public ZbcxAdapter(Activity mcontext,ArrayList<CommonVO> list) {
		this.mcontext = mcontext;
		this.mlist = list;
		mInflater = LayoutInflater.from(mcontext);
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);//获取list存放的每个数据
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonVO to = mlist.get(position);
		// A fresh row looks up its three views once and stores them as the tag, so recycled rows
		// skip findViewById.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.zbcx_item, null);
			ao = new AdapterObject();//建立类对象
			ao.icon = (ImageView) convertView.findViewById(R.id.icon);
			ao.title = (TextView) convertView.findViewById(R.id.item_top);
			ao.juli = (TextView) convertView.findViewById(R.id.item_middle);
			convertView.setTag(ao);
		}else{
			ao = (AdapterObject) convertView.getTag();
		}
		// Type "0" gets the add1 icon; any other value, including null, gets iconmarka, because
		// the literal is the receiver of equals.
		if("0".equals(to.getType())){
			ao.icon.setImageResource(R.drawable.add1);
		}else{
			ao.icon.setImageResource(R.drawable.iconmarka);
		}
		ao.title.setText(to.getTitle());
		ao.juli.setText(to.getJuli());
		return convertView;
	}
	
	/**
	 * 对象内部类
	 */
	class AdapterObject{
		private ImageView icon;
		private TextView title;
		private TextView juli;
		public ImageView getIcon() {
			return icon;
		}
		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
		public TextView getTitle() {
			return title;
		}
		public void setTitle(TextView title) {
			this.title = title;
		}
		public TextView getJuli() {
			return juli;
		}
		public void setJuli(TextView juli) {
			this.juli = juli;
		}
		
	}
}

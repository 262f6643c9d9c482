/*
 * Lists CommonVO entries with a name, a phone line, an address and an icon, reusing the
 * zz_second_item layout and its middle section. Rows are recycled through a holder kept in the
 * view's tag. Icons come from MyApplication's cache, or on a miss show qiye_logo while a
 * CommonDownloadImageTask for CYEJUtils.urlhead plus the path runs on the adapter's own two-thread
 * pool.
 */
package wh.cyht.socialsecurity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.connection.CommonDownloadImageTask;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.MyApplication;
import wh.cyht.socialsecurity.vo.CommonVO;

public class YdcxAdapter extends BaseAdapter{
	private LayoutInflater mInflater=null;  
	ArrayList<CommonVO> mlist;  
    private Activity mcontext;
    AdapterObject ao;
    MyApplication myApplication;
    /**
     * Two threads per adapter instance cap concurrent downloads from this list at two; further
     * tasks wait in the pool's queue.
     */
    ExecutorService imagepool = Executors.newFixedThreadPool(2);
    public YdcxAdapter(Activity mcontext,ArrayList<CommonVO> list){
    	this.mcontext=mcontext;  
    	mlist=list;  
    	mInflater=LayoutInflater.from(mcontext);
    	myApplication = MyApplication.getInstance(); 
    }

	public int getCount() {
		return mlist.size();
	}  
	  
	public Object getItem(int position) {  
		  
		return mlist.get(position);  
	}  
	  
	public long getItemId(int position) {  
		  
		return position;  
	}  
	  
	public View getView(int position, View convertView, ViewGroup parent) {  
		CommonVO to=mlist.get(position);
		
		if (convertView==null) {  
			convertView=mInflater.inflate(R.layout.zz_second_item, null);  
			ao=new AdapterObject();
			ao.middle=(LinearLayout)convertView.findViewById(R.id.middle);
			ao.tel=(TextView)convertView.findViewById(R.id.item_middle);
			 ao.icon=(ImageView)convertView.findViewById(R.id.icon);
			 ao.title = (TextView) convertView.findViewById(R.id.item_top);
			 ao.ts=(TextView)convertView.findViewById(R.id.item_bottom);
			 // The address view is made multi-line only when the row is first inflated; the
			 // setting stays with the view when it is recycled, so later binds need not repeat it.
			 ao.ts.setSingleLine(false);
			 
	         convertView.setTag(ao); 
        }  
		else{
			ao=(AdapterObject)convertView.getTag();
		}
		// The middle section holding the phone line is set visible on each bind, whatever state
		// the layout gives it.
		ao.middle.setVisibility(View.VISIBLE);
		// String concatenation turns a null phone or address into the text null after its prefix.
		ao.tel.setText("电话: "+to.getDianhua());
		ao.title.setText(to.getTitle());
		ao.ts.setText("地址: "+to.getDizhi());
		// The icon is tagged with the current path on every bind, so a recycled icon carries the
		// path of the row it now shows.
		ao.icon.setTag(to.getImgpath());
		// Null or empty paths skip the cache and the download and show the placeholder.
		if(to.getImgpath()!=null && !"".equals(to.getImgpath())){
			Bitmap drawable = myApplication.getHeadpicToCache(to.getImgpath());
			if (drawable != null)
				ao.icon.setImageBitmap(drawable);
			else{//不存在，则需下载
				ao.icon.setImageResource(R.drawable.qiye_logo);
				Params[] params=new Params[1];
				Params param = new Params();
				param.setUrl(CYEJUtils.urlhead + to.getImgpath());
				param.setRequestType("get");
				params[0]=param;
				CommonDownloadImageTask imageTask=new CommonDownloadImageTask(to.getImgpath(),params,ao.icon,
						mcontext,true,74,74);
				// The pool calls this Thread's run() on a worker thread, which runs the task; the
				// Thread is never started itself.
				Thread t = new Thread(imageTask);
				imagepool.execute(t);
			}
		}
		else ao.icon.setImageResource(R.drawable.qiye_logo);
		return convertView;
	}  
	
	class AdapterObject{
		private ImageView icon;
		private TextView title,tel,ts;
		private LinearLayout middle;
				public LinearLayout getMiddle() {
			return middle;
		}
		public void setMiddle(LinearLayout middle) {
			this.middle = middle;
		}
		public TextView getTel() {
			return tel;
		}
		public void setTel(TextView tel) {
			this.tel = tel;
		}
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
		public TextView getTs() {
			return ts;
		}
		public void setTs(TextView ts) {
			this.ts = ts;
		}
		
	}

}

/*
 * Fills rows of the jiankang_item layout with each CommonVO's title, content and picture, reusing
 * rows via an AdapterObject holder kept as the view tag. Pictures are looked up in the
 * MyApplication cache by image path. On a miss the qiye_logo placeholder is shown while a
 * CommonDownloadImageTask downloads urlhead plus the path, scales it to 74 by 74, and caches it
 * under the path. The task posts the picture to the icon only when the icon's tag still matches.
 * The list is accepted as any List and kept by reference.
 */
package wh.cyht.socialsecurity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.connection.CommonDownloadImageTask;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.MyApplication;
import wh.cyht.socialsecurity.vo.CommonVO;

public class ZixunAdapter extends BaseAdapter {

	private Activity mcontext;
	private LayoutInflater mInflater = null;// 布局装载器对象
	/**
	 * Holder of whichever row getView is binding now; it holds no state between calls.
	 */
	AdapterObject ao;
	/**
	 * Fixed pool of two threads for this adapter's picture downloads.
	 */
	ExecutorService imagepool = Executors.newFixedThreadPool(2);
	List<CommonVO> mlist;
	MyApplication myApplication;

	public ZixunAdapter(Activity mcontext, List<CommonVO> list) {
		this.mcontext = mcontext;
		this.mlist = list;
		mInflater = LayoutInflater.from(mcontext);
		myApplication = MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonVO to = mlist.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jiankang_item, null);
			ao = new AdapterObject();// 建立类对象
			ao.icon = (ImageView) convertView.findViewById(R.id.icon);
			ao.title = (TextView) convertView.findViewById(R.id.item_top);
			ao.content = (TextView) convertView.findViewById(R.id.item_bottom);
			convertView.setTag(ao);
		} else {
			ao = (AdapterObject) convertView.getTag();
		}
		ao.content.setText(to.getContent());
		ao.title.setText(to.getTitle());
		// The tag must be set on every bind, not only on inflation, because the download task
		// compares it with the path to skip rows recycled for another item; a null or empty path
		// still overwrites an old tag.
		ao.icon.setTag(to.getImgpath());
		if (to.getImgpath() != null && !"".equals(to.getImgpath())) {
			// Cache hits are shown at once with no network work.
			Bitmap drawable = myApplication.getHeadpicToCache(to.getImgpath());
			if (drawable != null) {
				ao.icon.setImageBitmap(drawable);
			} else {
				ao.icon.setImageResource(R.drawable.qiye_logo);
				Params[] params = new Params[1];
				Params param = new Params();
				param.setUrl(CYEJUtils.urlhead + to.getImgpath());
				param.setRequestType("get");
				params[0] = param;
				// The true flag selects fixed 74 by 74 scaling inside the task rather than scaling
				// to the display width.
				CommonDownloadImageTask imageTask = new CommonDownloadImageTask(to.getImgpath(), params,
						ao.icon, mcontext, true, 74, 74);
				Thread t = new Thread(imageTask);
				t.start();
				imagepool.execute(t);
			}
		} else {
			ao.icon.setImageResource(R.drawable.qiye_logo);
		}

		return convertView;
	}

	/**
	 * 对象内部类
	 */
	class AdapterObject {
		private TextView content;

		public TextView getContent() {
			return content;
		}

		public void setContent(TextView content) {
			this.content = content;
		}

		private ImageView icon;
		private TextView title;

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

	}
}

/*
 * A fragment that lists a news item's comments and posts new ones. onCreateView reads newsInfoId
 * from its arguments, binds a SimpleAdapter to the shared list and loads page 1, which replaces
 * the list's contents. The send button checks login and content, then commit URL-encodes the text
 * and posts it with the star rating. A "true" reply clears the input and reloads the list.
 */
package wh.cyht.socialsecurity.mcomment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.tool.CYEJUtils;

/**
 * 新闻评论：评论列表与发表评论
 */
public class CommentFragment extends Fragment implements View.OnClickListener {
	private ListView listview;
	private RatingBar pj;
	private EditText comment_edit;
	private Button send_btn;
	private String newsInfoId;
	/**
	 * Rows keyed by xingming, riqi and content, which the adapter maps to the name, time and text
	 * views; the adapter holds this same list object.
	 */
	private List<Map<Object, Object>> list = new ArrayList<Map<Object, Object>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commit, container, false);
		// Arguments with newsInfoId must be set before the fragment is shown, or getArguments
		// returns null.
		newsInfoId = getArguments().getString("newsInfoId");
		initView(view);
		initialListener();
		requestCommentList();
		return view;
	}

	private void initView(View view) {
		listview = (ListView) view.findViewById(R.id.listview);
		pj = (RatingBar) view.findViewById(R.id.pj);
		comment_edit = (EditText) view.findViewById(R.id.comment_edit);
		send_btn = (Button) view.findViewById(R.id.send_btn);
		// The raw List cast lets maps of Object keys pass where SimpleAdapter expects maps keyed
		// by String.
		adapter = new SimpleAdapter(getActivity(), (List) list, R.layout.item_commit, new String[] { "xingming", "riqi",
				"content" }, new int[] { R.id.tv_user, R.id.tv_time, R.id.tv_content });
		listview.setAdapter(adapter);
	}

	private void initialListener() {
		send_btn.setOnClickListener(this);
	}

	private void requestCommentList() {
		VolleyUtil.getInstance().requestCommentList(getActivity(), newsInfoId, 1, new VolleyUtil.ReturnDataListener() {
			@Override
			public void onDataResponse(List<Map<Object, Object>> rData) {
				// Cleared and refilled in place, since the adapter reads this list object.
				list.clear();
				list.addAll(rData);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String content = comment_edit.getText().toString().trim();
		// An empty Id means no user is logged in.
		if ("".equals(CYEJUtils.Id)) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		} else if (content.length() == 0) {
			Toast.makeText(getActivity(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			commit(content);
		}
	}

	/**
	 * 提交评论，成功后刷新列表
	 */
	private void commit(String content) {
		content = CYEJUtils.urlEncode(content);
		// The rating is cut to an int, so 3.5 stars is sent as 3.
		VolleyUtil.getInstance().requestCommentCommit(getActivity(), (int) pj.getRating(), CYEJUtils.Id, newsInfoId,
				content, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The fragment may be detached by the time the reply arrives; without an
						// activity there is no context for the toast.
						if (getActivity() == null) {
							return;
						}
						if ("true".equals(response)) {
							Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
							comment_edit.setText("");
							requestCommentList();
						} else {
							Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "网络不给力,请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}

/*
 * Wraps Volley for a comment feature: one process-wide RequestQueue, created lazily from the
 * application context, and a singleton that sends POST requests to fetch a page of comments or to
 * submit one. requestCommentList parses the JSON reply into a list of maps and hands it to a
 * ReturnDataListener. requestCommentCommit passes the caller's own Volley listeners straight
 * through. Both build their parameters into the URL query string and enqueue through getQueue, so
 * every request shares the same queue.
 */
package wh.cyht.socialsecurity.mcomment;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyUtil {

    /**
     * Volatile so that the double-checked lock in getQueue makes a fully built queue visible to
     * other threads.
     */
    private static volatile RequestQueue requestQueue;
    private static VolleyUtil instance;

    /**
     * Reused list of comment rows, cleared at the start of each parsed response; listeners receive
     * this same instance, so its contents change on the next list response.
     */
    private List<Map<Object, Object>> data = new ArrayList<>();
    private String TAG = getClass().getSimpleName();

    public static RequestQueue getQueue(Context context) {
        // The outer test skips the lock once the queue exists; the inner test stops two threads
        // that both saw null from each creating a queue. The application context keeps the queue
        // from holding an Activity.
        if (requestQueue == null) {
            synchronized (VolleyUtil.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
            }
        }
        return requestQueue;
    }

    public static VolleyUtil getInstance() {
        if (instance == null)
            instance = new VolleyUtil();
        return instance;
    }

    public void requestCommentList(Context context, String id, int whichPage, final ReturnDataListener returnDataListener) {
        // For example, id "7" and whichPage 2 give COMMENT_LIST_URL + "?id=7&pagenumber=2".
        final String url = Constants.COMMENT_LIST_URL + "?id=" + id + "&pagenumber=" + whichPage;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String newData) {
                try {
                    data.clear();
                    JSONObject jsonObject = new JSONObject(newData);
                    // Defaults to 1 when the reply has no nextPage key; the value is expected as a
                    // JSON string such as "3", which Integer.valueOf turns into 3.
                    int nextPage = 1;
                    if (jsonObject.has("nextPage"))
                        nextPage = Integer.valueOf((String) jsonObject.get("nextPage"));
                    if (jsonObject.has("list")) {
                        JSONArray commentList = jsonObject.getJSONArray("list");
                        // Each element becomes a map of six string fields plus the shared nextPage
                        // number; a missing field throws JSONException, which drops the whole page
                        // and skips the listener.
                        for (int i = 0; i < commentList.length(); i++) {
                            JSONObject comment = (JSONObject) commentList.get(i);
                            Map<Object, Object> item = new HashMap<>();
                            item.put("id", comment.getString("id"));
                            item.put("userid", comment.getString("userid"));
                            item.put("photo", comment.getString("photo"));
                            item.put("content", comment.getString("content"));
                            item.put("riqi", comment.getString("riqi"));
                            item.put("xingming", comment.getString("xingming"));
                            item.put("nextPage", nextPage);
                            data.add(item);
                        }
                    }
                    // Also reached when "list" is absent, in which case the listener gets an empty
                    // list.
                    returnDataListener.onDataResponse(data);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Json????");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged, so the ReturnDataListener gets no callback on a
                // network or server error.
                Log.e(TAG, volleyError.toString());
            }
        });
        getQueue(context.getApplicationContext()).add(stringRequest);
    }

    /**
     * Callback that receives the parsed rows, each carrying keys id, userid, photo, content, riqi,
     * xingming and nextPage.
     */
    public static interface ReturnDataListener {
        void onDataResponse(List<Map<Object, Object>> rData);
    }

    /**
     * 提交评论
     */
    public void requestCommentCommit(Context context, int starts, String userId, String id, String content1, Response.Listener listener, Response.ErrorListener errorListener) {

        String content = null;
        try {
            // UTF-8 is always supported by Java, so the catch branch does not run in practice.
            content = new String(content1.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, userId "5", id "9" and starts 4 give
        // "...?userid=5&id=9&content=<text>&pingjie=4".
        String url = Constants.COMMENT_POST_URL
                + "?userid=" + userId
                + "&id=" + id
                + "&content=" + content
                + "&pingjie=" + starts;
        Log.e(getClass().getSimpleName(), url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                listener, errorListener);
        getQueue(context.getApplicationContext()).add(stringRequest);
    }
}

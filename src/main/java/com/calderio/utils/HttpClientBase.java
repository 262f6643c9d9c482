/*
 * Base for HTTP calls: a subclass sets urlStr and the pramas map, then calls doPost or doGet to
 * get the response body as a string. doPost sends the map as a UTF-8 form body, and doGet appends
 * it to the URL as an encoded query string. Both go through client, which creates a new
 * DefaultHttpClient for each request with 10-second connect and read timeouts and shuts it down
 * afterwards.
 */
package com.calderio.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientBase {
	
	protected Map<String,String> pramas;
	protected String urlStr;
	
	protected String doPost() throws Exception{
		if(urlStr == null)
			new NullPointerException("url is null!");
	
		HttpPost httpPost = new HttpPost(urlStr);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Every POST carries this fixed field ahead of the caller's entries.
		list.add(new BasicNameValuePair("par", "request-post"));
		
		if(pramas != null && !pramas.isEmpty()){
			for(Map.Entry<String, String> entry:pramas.entrySet()){
				list.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
		}
		
		HttpEntity entity = new UrlEncodedFormEntity(list,HTTP.UTF_8);
		httpPost.setEntity(entity);
		
		return client(httpPost);
	}
	
	protected String doGet () throws Exception{
		if(urlStr == null)
			new NullPointerException("url is null!");
		
		HttpGet httpGet = new HttpGet(getUrlAddPramas(urlStr,pramas));
	
		return client(httpGet);
	}

	/**
	 * Returns the UTF-8 body only for status 200; any other status returns null, so callers must
	 * treat null as a server error. Exceptions are rethrown after finally shuts down the
	 * connection manager.
	 */
	private String client(HttpRequestBase request) throws Exception {
		String rs = null;
		HttpClient hClient = null;
		
		try {
			hClient = new DefaultHttpClient();
		
			// 设置连接超时和 Socket 超时
			hClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			hClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
	
			HttpResponse hResponse = hClient.execute(request);
	
			// 请求发送成功，并得到响应
			if (hResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				rs = EntityUtils.toString(hResponse.getEntity(), HTTP.UTF_8);  // 得到返回的字符串
			} else {
				rs = null;   // 消息提示：服务器出错
			}
		} catch (Exception e) {
			throw e;
		}finally{
			if(hClient != null)
				hClient.getConnectionManager().shutdown();
		}
		
		return rs;
	}
	
	
	/**
	 * 通过GET方式进行数据的请求，会将pramas对象的内容转换成 pramaName=pramaValue的形式附在url后面
	 * @return url?peram1=peramValue1&peram2=peramValue2...
	 */
	private String getUrlAddPramas(String url,Map<String,String> pramasMap) throws Exception{
		// Example: url "u" with {id=7, q="a b"} gives "u?id=7&q=a+b"; the pairs follow the map's
		// iteration order.
		StringBuffer sBuffer = new StringBuffer();
		
		if(pramasMap == null || pramasMap.isEmpty()){
			return url;
		}else{
			sBuffer.append(""+url+"?");
			for(Map.Entry<String, String> entry:pramas.entrySet()){
				sBuffer.append(""+entry.getKey()+"="+URLEncoder.encode(entry.getValue(), "UTF-8")+"&");
			}
			String tempStr = sBuffer.toString();
			// Removes the trailing & that the loop leaves after the last pair.
			url = tempStr.substring(0,tempStr.length()-1);
		}
		return url;
	}
}

/*
 * Loads an image into an ImageView off the UI thread. A static asyncloadImage call builds a task,
 * stores the view, cache file and display flag in its fields, and runs it with one URL.
 * doInBackground passes that URL and the cache file to CYHTUtils.saveFileToExistDir and parses the
 * returned string as a Uri, which onPostExecute then draws. An http Uri is opened through
 * UrlConnectionPool and decoded from the stream, while any other scheme is read as a local Uri or
 * file path.
 */
package com.calderio.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class AsyncImageTask extends AsyncTask<String,Integer,Uri>{
	
	/**
	 * Display modes for flag: FLAG_COMM shows the bitmap as is, FLAG_3D shows a reflected copy and
	 * FLAG_CYCLE a rounded one; any other value leaves the view unchanged.
	 */
	public static final int FLAG_COMM = 1;
	public static final int FLAG_3D = 2;
	public static final int FLAG_CYCLE = 3;
	
	protected  ImageView iv_header;
	protected File cacheFile;
	
	protected int flag = FLAG_COMM;
	
	/**
	 * Private, so tasks are only created through asyncloadImage, which fills the fields before
	 * execute.
	 */
	private AsyncImageTask(){}
		
		@Override
		protected Uri doInBackground(String... params) {
			Uri uri = null;
			try {
				// Only the first parameter is used, and any exception yields a null Uri, which
				// onPostExecute ignores.
				uri = getImageURI(params[0],cacheFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return uri;
		}
		
		@Override
		protected void onPostExecute(Uri uri) {
			// Runs on the UI thread; nothing is drawn when no view was given or the background
			// step produced no Uri.
			if (iv_header == null || uri == null)return;
			// 网络图片
			if("http".equals(uri.getScheme())){
				HttpURLConnection httpConnect = null;
				UrlConnectionPool instanceConnectPool = UrlConnectionPool.getInstanceConnectPool();
				InputStream in = null;
				try {
					// The connection is registered in the pool here and removed from it in
					// finally; a response other than 200 leaves the view unchanged.
					httpConnect = UrlConnectionPool.getInstanceConnectPool().addConnect(uri.toString());
					if(httpConnect.getResponseCode() == HttpURLConnection.HTTP_OK){
						in =  httpConnect.getInputStream();
						switch (flag) {
						case FLAG_COMM:
							iv_header.setImageBitmap(BitmapFactory.decodeStream(in));
							break;
						case FLAG_3D:
							iv_header.setImageBitmap(ImageTools.createReflectedImages(BitmapFactory.decodeStream(in)));
							break;
						case FLAG_CYCLE:
							iv_header.setImageBitmap(ImageTools.getRoundedCornerBitmap(BitmapFactory.decodeStream(in)));
							break;
						default:
							break;
						}
					}
				}catch (IOException e) {
						e.printStackTrace();
						Log.e("AsyncImageTask: ", e.getMessage()); 
				}catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					try {
						if(in != null){
							in.close();
						}
						if(instanceConnectPool != null){
							instanceConnectPool.remove(httpConnect);
						}
					} catch (Exception e) {
					}
				}
			}else{
				try {
					switch (flag) {
					case FLAG_COMM:
						iv_header.setImageURI(uri);
						break;
					case FLAG_3D:
						// The reflected mode hands the Uri itself to ImageTools, while the rounded
						// mode decodes the file at the Uri's path first.
						iv_header.setImageBitmap(ImageTools.createReflectedImages(uri));
						break;
					case FLAG_CYCLE:
						iv_header.setImageBitmap(ImageTools.getRoundedCornerBitmap(BitmapFactory.decodeFile(uri.getPath())));
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Returns null when either argument is null; otherwise the Uri comes from the string that
		 * saveFileToExistDir returns.
		 */
		public Uri getImageURI(String imgPath,File cacheFile) throws Exception{
			Uri uri = null;
			
			if(imgPath != null && cacheFile != null){
				uri = Uri.parse(CYHTUtils.saveFileToExistDir(cacheFile, imgPath));
			}
			return uri;
		}
		
		public static void asyncloadImage(ImageView iv_header,File cacheFile,String destUrl){
			asyncloadImage(iv_header, cacheFile, destUrl, FLAG_COMM);
		}
		
		/**
		 * Each call creates a new task, because an AsyncTask instance can be executed only once.
		 */
		public static void asyncloadImage(ImageView iv_header,File cacheFile,String destUrl,int flag){
			AsyncImageTask aiTask = new AsyncImageTask();
			aiTask.iv_header = iv_header;
			aiTask.cacheFile = cacheFile;
			aiTask.flag = flag;
			
			aiTask.execute(new String[]{destUrl});
		}
	}

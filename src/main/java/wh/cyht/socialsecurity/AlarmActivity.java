/*
 * Starts the default ringtone on a loop as soon as the screen opens, then asks whether to open the
 * details of the reminded activity. The time, id, title and url come from the launching intent's
 * extras. Choosing to view passes them to HdContentActivity with type "2". Either button stops the
 * sound and closes the screen, and onDestroy stops and releases the player.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * 活动提醒弹窗界面
 */
public class AlarmActivity extends Activity {
	private String time,id,title,url;
	MediaPlayer mMediaPlayer;
	
	/**
	 * 页面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if(b != null){
			// The four fields are copied only when time, url and id are all present, and title
			// alone may be null. If any of those three is missing, all four stay null and are
			// forwarded as null.
			if(b.getString("time") != null && b.getString("url") !=null && b.getString("id") != null ){
				time = b.getString("time");
				id = b.getString("id");
				title = b.getString("title");
				url = b.getString("url");
			}
		}
		// Any failure while setting up or starting playback is only logged, so the dialog still
		// appears, just without sound.
		try {
			Uri localUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);   
			mMediaPlayer = new MediaPlayer();  
			//设置声音文件  
			mMediaPlayer.setDataSource(AlarmActivity.this, localUri);  
			//设置铃声音频流  
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);  
			//设置循环  
			mMediaPlayer.setLooping(true);  
			mMediaPlayer.prepare(); 		
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this).setTitle("您设置的活动提醒时间已到,是否跳转查看详情？")
		.setPositiveButton("查看", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				try {
					if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(AlarmActivity.this,HdContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("id", id);
				bundle.putString("title", title);
				bundle.putString("time", time);
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				finish();
			}
		}).create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			// The player is released even if playback never started, so its native resources are
			// freed whenever the screen is destroyed.
			if(mMediaPlayer != null){
				mMediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

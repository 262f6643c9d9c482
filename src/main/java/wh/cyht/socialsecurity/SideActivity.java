/*
 * Shows the user's position on a Baidu map, asks a web service once for nearby places around the
 * first usable fix, and marks each returned place on the map. Fixes arrive in MyLocationListenner,
 * which centres the map, records the position in _latlng and, if no request has been sent, calls
 * httpRequest. The reply reaches mhandler, which passes it through showPopView and addView to fill
 * list and draw one marker per place. Two flags coordinate this: locationTag pauses map updates
 * while a reply is awaited, and requestTag keeps the request from repeating once sent. Tapping a
 * marker opens a popup built from the matching list entry, and the orientation sensor supplies the
 * arrow's direction.
 */
package wh.cyht.socialsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import wh.cyht.socialsecurity.connection.CommonHTTPCommunication;
import wh.cyht.socialsecurity.connection.Params;
import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.tool.ExampleApplication;
import wh.cyht.socialsecurity.tool.ParserXML;
import wh.cyht.socialsecurity.vo.CommonVO;

/**
 * 侧边活动栏
 *
 */
@SuppressLint("InflateParams")
public class SideActivity extends Activity implements View.OnClickListener,SensorEventListener{
	/**
	 * 定义组件
	 */
	private LinearLayout tleft;
	private LinearLayout tright;
	
	private MapView mapView;
	private MapController mapController;
	MKMapViewListener mMapListener = null;
	private ExampleApplication app;
	//地图定位
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	private PopupOverlay   pop  = null;
	
	/**
	 * Places parsed from the service reply; a marker's index in this list is stored as its item
	 * title and read back in OverlayTest.onTap.
	 */
	ArrayList<CommonVO> list = new ArrayList<CommonVO>();
	
	/**
	 * Last fix as "latitude,longitude", built in onReceiveLocation; it stays empty until the first
	 * fix and is handed on to ZbcxActivity.
	 */
	String _latlng = "";
	
	String kefu = "";
	boolean tag = false;
	CommonVO pvo;
	String [] phoneStr;
	LocationClient mLocClient;
	AlertDialog.Builder dialog;
	Drawable marker;
	GeoPoint mypoint;
	
	locationOverlay myLocationOverlay = null;
	/**
	 * Set once a nearby-places request has been sent; only a null or empty reply clears it, so
	 * later fixes do not request again.
	 */
	boolean requestTag = false;
	
	View mPopView ; 
	
	SensorManager mSensorManager;
	/**
	 * Compass azimuth from the orientation sensor minus 90 degrees, copied into the location
	 * arrow's direction at the next fix.
	 */
	private float currentDegree = 0f;
	
	/**
	 * True from sending the request until its reply is handled; while set, onReceiveLocation
	 * ignores fixes so the map is not moved while markers are being added.
	 */
	boolean locationTag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the shared BMapManager exists before the layout's MapView
		// is created.
		initialMapKey();
		setContentView(R.layout.sidemap);
		
		// initialView must come before initialMap, which uses mapView and starts the location
		// updates that drive the request cycle.
		initialView();
		initialGPS();
		initialMap();
		
	}
	

	/**
	 * 初始化地图的key
	 * @Title: initialMapKey 
	 */
	private void initialMapKey() {
		app = (ExampleApplication) this.getApplication();
		// The manager is kept on the application object, so it is created and initialised only
		// when no earlier activity has done so.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this.getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初化BMapManager
			 */
			app.mBMapManager.init(new ExampleApplication.MyGeneralListener());
		}
	}

	/**
	 * 初始化组件
	 * @Title: initialView 
	 */
	private void initialView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		
		mapView = (MapView) findViewById(R.id.map);
		
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		
		
		//系统化传感器管理器
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		
	}

	private void initialMap() {
		pvo = new CommonVO();
		mapView.setBuiltInZoomControls(true);
		// 获取地图控制器
		mapController = mapView.getController();
		mapView.setTraffic(false);
		mapController.enableClick(true);
		mapController.setZoom(15); // 设置地图zoom级别
		//在地图中添加缩放控件
		mapView.setBuiltInZoomControls(true);
		
		//地图定位
		mLocClient = new LocationClient( this );
		locData = new LocationData();
		mLocClient.registerLocationListener( myListener );
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps 
		option.setCoorType("bd09ll"); // 设置坐标类型 
		// A new fix is requested every 10000 ms, that is every 10 seconds.
		option.setScanSpan(10000);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		
		//定位箭头
		Drawable mark1 = getResources().getDrawable(R.drawable.iconmarka);
		// Marker height in pixels, used by createPop to lift the popup above the tapped marker.
		iconheight = mark1.getIntrinsicHeight();   
	    //自己位置
	    myLocationOverlay = new locationOverlay(mapView);
		myLocationOverlay.enableCompass();
		// 添加定位图层
		mapView.getOverlays().add(myLocationOverlay);
		
		//更新地图
		mapView.refresh();
	}
	
	/**
	 * 初始化GPS
	 * @Title: initialGPS 
	 */
	private void initialGPS() {
		// Only warns when GPS is switched off; any exception from the location service is ignored
		// and the map still starts.
		try {
			LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    if ( !alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) { 
		        Toast.makeText(this, "请开启GPS！", Toast.LENGTH_LONG).show(); 
		    } 
		} catch (Exception e) {
			
		}
	}
	
	int iconheight;
	
	//设置popview
	private void createPop(final CommonVO vo, GeoPoint pt) {
		// Tapping the popup opens MapSearchActivity with the tapped place passed under the key
		// "pvo".
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Intent intent= new Intent(SideActivity.this, MapSearchActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("pvo", vo);
				intent.putExtras(b);
				startActivity(intent);
			}
		};
		
		mPopView = this.getLayoutInflater().inflate(R.layout.popview, null);
		
		TextView name = (TextView) mPopView.findViewById(R.id.name);
		name.setTextColor(Color.WHITE);
		name.setText(vo.getTitle());
		TextView address = (TextView) mPopView.findViewById(R.id.address);
		address.setTextColor(Color.WHITE);
		address.setText("地址: " + vo.getDizhi());
		
		TextView content = (TextView) mPopView.findViewById(R.id.content);
		content.setTextColor(Color.WHITE);
		// The description row is hidden when the content is null, empty or the literal text
		// "null".
		if(vo.getContent() == null || "".equals(vo.getContent()) || "null".equals(vo.getContent())){
			content.setVisibility(View.GONE);
		}else{
			content.setVisibility(View.VISIBLE);
			content.setText("" + vo.getContent());
		}
        
		// A new PopupOverlay is built on each call; OverlayTest.onTap hides and drops the previous
		// one first.
		pop = new PopupOverlay(mapView,popListener);
		//弹出pop
		pop.showPopup(mPopView,pt , iconheight - 25);
	}
	

	private void httpRequest(String latlng){
		Params param = new Params();
		// The position goes out as the latlng query parameter in "latitude,longitude" form; the
		// reply comes back through mhandler.
		param.setUrl(CYEJUtils.urlhead + "zhoubian_list.wshtml?latlng=" + latlng);
		param.setRequestType("get");
		param.setContext(this);
		param.setShowBusy(true);
		param.setShowExceptionTip(false);
		param.setHandler(mhandler);
		
		CommonHTTPCommunication co = new CommonHTTPCommunication(param);
		co.startCommonHttpConnect();
	}
	
	/**
	 * 通过网络返回得到的XML，展示
	 * @param xml
	 */
	private void showPopView(String xml){
		
		//解析xml
		ParserXML.parserZhouBian(xml, list);
		// i counts every entry, including ones addView skips, so each marker's index matches its
		// position in list.
		int i = 0;
		for(CommonVO vo : list){
			addView(vo,i);
			i ++;
		}
		// Clears the pause so fixes move the map again; requestTag stays set, so no second request
		// follows.
		locationTag = false;
	}
	
	String[] latlngParts;
	
	private void addView(CommonVO vo,int i){
		
		GeoPoint p1;
		try {
			// The service's latlng is read longitude first: "114.5,30.5" becomes
			// GeoPoint(30500000, 114500000) in microdegrees. An entry that is malformed or has no
			// latlng is logged and gets no marker.
			latlngParts = vo.getLatlng().split(",");
			p1 = new GeoPoint ((int) (Double.parseDouble(latlngParts[1]) * 1E6), (int) (Double.parseDouble(latlngParts[0]) * 1E6));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		Drawable mark = null;
		// Type "0" gets the add1 icon; any other type, including null, gets iconmarka.
		if("0".equals(vo.getType())){
			mark = getResources().getDrawable(R.drawable.add1);
		}else{
			mark = getResources().getDrawable(R.drawable.iconmarka);
		}
		//poi
		OverlayItem item = new OverlayItem(p1, vo.getTitle(), vo.getDizhi());
		//标题存放列表下标，点击时据此取回数据
		item.setTitle("" + i);
		//设置图标
        item.setMarker(mark);
        //添加自定义图层
		OverlayTest itemOverlay = new OverlayTest(mark,mapView);
		//图层里添加自定义poi
		itemOverlay.addItem(item);
		//地图添加自定义
		mapView.getOverlays().add(itemOverlay);
		//更新地图
		mapView.refresh();
	}
	
	private Handler mhandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // A null or empty reply counts as a network failure; clearing both flags lets the next
            // fix, about 10 seconds later, send the request again.
            if(msg.obj == null || "".equals(msg.obj)){
            	Toast.makeText(SideActivity.this, "网络不给力,请检查网络！", Toast.LENGTH_SHORT).show();
            	locationTag = false;
            	requestTag = false;
            }else{
	        	String xml = msg.obj.toString();
	        	showPopView(xml);
            }
        }
    };
	
	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		// Location updates and the orientation sensor run only between onResume and onPause.
		if (mLocClient != null) {
			mLocClient.start();
		}
		//注册传感器
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mapView.onPause();
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tleft:
			this.finish();
			break;
		case R.id.tright:
			// Hands the last fix to ZbcxActivity, an empty string if none has arrived yet, and
			// closes this screen.
			Intent fi = new Intent(this, ZbcxActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("latlng", _latlng);
			fi.putExtras(bundle);
			startActivity(fi);
			finish();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 创建自己的图层
	 *
	 */
	public class OverlayTest extends ItemizedOverlay<OverlayItem> {
	  	//用MapView构造ItemizedOverlay
	  	public OverlayTest(Drawable mark,MapView mapView){
	  		super(mark,mapView);
		}
	  	
		/**
		 * Reads the list position back from the item title, loads that place into pvo and replaces
		 * any open popup with one for it.
		 */
		protected boolean onTap(int index) {
			OverlayItem item = getItem(index);
            
			//内容赋值
			pvo = list.get(Integer.parseInt(item.getTitle()));
			
            if(pop != null){
                pop.hidePop();
                pop = null;
            }
            
        	createPop(pvo,item.getPoint());

        	return true;  
		}
		
		/**
		 * Returns false after the base handling, so a tap on empty map is not reported as
		 * consumed.
		 */
		public boolean onTap(GeoPoint pt, MapView mMapView){
	        //在此处理MapView的点击事件
			super.onTap(pt,mMapView);                
			return false;
		}
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		int sensortype = event.sensor.getType();
		
		switch (sensortype) {
		case Sensor.TYPE_ORIENTATION:
			// values[0] is the azimuth in degrees; subtracting 90 turns facing north (0) into -90
			// and east (90) into 0.
			currentDegree = event.values[0] - 90;
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 自定义定位图
	 *
	 */
	public class locationOverlay extends MyLocationOverlay{

		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		
		@Override
		protected boolean dispatchTap() {
			return true;
		}
	
	}
	
	//定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (location == null || locationTag) //如果是在展示popview时就不定位
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			
			// The heading comes from the latest sensor reading rather than from the fix.
			locData.direction = currentDegree ;
			
			//更新定位数据
			myLocationOverlay.setData(locData);
			//将mMapView移至当前位置
			mapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
			//设置跟随模式
			myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING );
			//更新图层数据执行刷新后生效
			mapView.refresh();
			
			// For example latitude 30.5 and longitude 114.5 give "30.5,114.5".
			_latlng = locData.latitude + "," + locData.longitude;
			
			if(!"".equals(_latlng)){
            	// Only a fix with no request sent yet triggers one; both flags are set before the
            	// call, so fixes arriving meanwhile are ignored.
            	if(!requestTag){
            		locationTag = true;
            		//跟web通信，目的从web取得经纬度对应的列表
            		requestTag = true;
                	httpRequest(_latlng);
            	}
            }
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	

}

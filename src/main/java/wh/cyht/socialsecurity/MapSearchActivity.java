/*
 * Shows one place, passed in as a serialized CommonVO under the "pvo" extra, on a Baidu map: a
 * marker, a bubble with its name, address and optional text, and buttons to dial its phone numbers
 * or open driving directions. onCreate runs its setup steps in a fixed order because each step
 * uses fields that earlier steps fill: first pvo and latlng, then the views, then the map
 * controller and icon height, and finally the marker. A location client records the device's first
 * position fix in locData, and the directions request uses that fix as its origin.
 */
package wh.cyht.socialsecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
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
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.net.URISyntaxException;

import wh.cyht.socialsecurity.tool.ExampleApplication;
import wh.cyht.socialsecurity.vo.CommonVO;

/**
 * 地图查询界面
 * @for 地图查询
 *
 */
public class MapSearchActivity extends Activity implements OnClickListener {

	private LinearLayout tleft;
	private LinearLayout tright;
	MapView mapView;
	TextView title;
	GeoPoint point;
	Button daoh;
	Button tel;
	private MapController mapController;
	/**
	 * Filled by splitting the place's phone field on commas; until then it holds 50 null slots,
	 * which the dial branch treats as a single number.
	 */
	String[] phoneStr;
	/**
	 * Two strings from splitting the place's latlng field on commas; index 0 is read as longitude
	 * and index 1 as latitude.
	 */
	String[] latlng;
	CommonVO pvo;
	AlertDialog.Builder dialog;
	private ExampleApplication app;
	
	LocationClient mLocClient;
	/**
	 * Registered in initialMap and unregistered by itself after the first non-null fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Holds the first fix that myListener reports; daohang reads it as the route origin.
	 */
	LocationData locData = null;
	
	private PopupOverlay pop = null;// 弹出泡泡图层
	
	View mPopView;
	/**
	 * Intrinsic height of the marker drawable, used to lift the popup bubble above the marker.
	 */
	int iconheight;
	double lat,lng;
	Drawable marker;
	GeoPoint myPoint;
	
	boolean isSuccess = true;
	boolean locationTag = false;
	
	String kefu = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before setContentView so the shared BMapManager exists before the layout's MapView
		// is built.
		initialMapKey();
		setContentView(R.layout.map);
		initialGPS();
		initialComponents();
		initialView();
		initialMap();
		initialListener();
		requestDatas();
	}

	/*
	 * 初始化百度key
	 */
	private void initialMapKey() {
		app = (ExampleApplication) this.getApplication();
		// The manager lives on the application object, so it is created and initialised once and
		// reused by later openings of this screen.
		if (app.mBMapManager == null) 
		{
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new ExampleApplication.MyGeneralListener());
		}
	}
	
	/*
	 * 初始化GPS
	 */
	private void initialGPS()
	{
		try
		{
				LocationManager lManager;   
			     lManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
			     // Only warns when GPS is off; the location client still starts afterwards, and
			     // any exception here is swallowed.
			     if (!lManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) 
			     {
			    	 Toast.makeText(this, "请开启GPS！", Toast.LENGTH_LONG).show();
			     }
		}catch(Exception e)
		{
		}
	}

	/*
	 * 初始化地图信息
	 */
	private void initialMap() {
		
		// 设置是否显示缩放控件
		mapView.setBuiltInZoomControls(true);
		// 取得地图控制器
		mapController = mapView.getController();
		// 设置是否在地图上显示交通拥堵情况
		mapView.setTraffic(false);
		
		mapController.enableClick(true);
		mapController.setZoom(15);
		mapView.setBuiltInZoomControls(true);
		
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, but the listener unregisters itself after the first
		// non-null one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		Drawable mark1 = getResources().getDrawable(R.drawable.iconmarka);
	     iconheight = mark1.getIntrinsicHeight();
	}

	/*
	 * 初始化参数
	 */
	private void initialComponents() {
		phoneStr = new String[50];
		latlng = new String[2];
		pvo = new CommonVO();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null && bundle.getSerializable("pvo")!=null)
			pvo = (CommonVO) bundle.getSerializable("pvo");
		if(pvo!=null && pvo.getLatlng()!=null)
			try
			{
				// If the value has no comma the array has one element, and the parse in
				// requestDatas falls through to its fallback point.
				latlng = pvo.getLatlng().split(",");
			}catch(Exception e)
			{
				
			}
	}

	/*
	 * 初始化view
	 */
	private void initialView() {
		tleft = (LinearLayout) findViewById(R.id.tleft);
		tright = (LinearLayout) findViewById(R.id.tright);
		
		title = (TextView) findViewById(R.id.title);
		daoh = (Button) findViewById(R.id.daoh);
		tel = (Button) findViewById(R.id.tel);
		
		mapView = (MapView) findViewById(R.id.map);
		
		// 标题
		title.setText(pvo.getTitle());
	}
	/*
	 * 初始化监听器
	 */
	private void initialListener() {
		tleft.setOnClickListener(this);
		tright.setOnClickListener(this);
		daoh.setOnClickListener(this);
		tel.setOnClickListener(this);
		
	}
	
	//创建弹出泡泡图
	private void createPop(CommonVO pvo,GeoPoint pt){
		
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		
		mPopView = super.getLayoutInflater()
		.inflate(R.layout.mappopview, null);
		
		TextView name = (TextView)mPopView.findViewById(R.id.name);
		name.setTextColor(Color.WHITE);
		name.setText(pvo.getTitle());
		
		TextView address = (TextView)mPopView.findViewById(R.id.address);
		address.setTextColor(Color.WHITE);
		address.setText("地址: "+pvo.getDizhi());
		
		TextView content = (TextView)mPopView.findViewById(R.id.content);
		content.setTextColor(Color.WHITE);
		// The extra text is hidden when it is null, empty or the literal string "null", leaving
		// only the name and address in the bubble.
		if(pvo.getContent()!=null && !"".equals(pvo.getContent()) && !"null".equals(pvo.getContent()))
		{
			content.setVisibility(View.VISIBLE);
			content.setText(""+pvo.getContent());
		}else
		{
			content.setVisibility(View.GONE);
		}
		
		pop = new PopupOverlay(mapView, popListener);
		// The offset of iconheight less 25 places the bubble above the marker rather than over the
		// point itself.
		pop.showPopup(mPopView, pt, iconheight-25);
		
	}

	
	
	
	
	/*
	 * 请求数据
	 */
	private void requestDatas() {
		
		kefu = pvo.getDianhua().trim();
		
		try
		{
			// kefu becomes one number per line, and phoneStr gets one entry per comma-separated
			// number; for example, "111,222" gives two entries, so the dial button offers a
			// choice.
			kefu = kefu.replaceAll(",", "\n");
			phoneStr = pvo.getDianhua().trim().split(",");
		}catch(Exception e)
		{
			
		}
		
		try
		{
			// GeoPoint takes microdegrees with latitude first: for a latlng of "114.3,30.6" this
			// builds (30600000, 114300000). A missing or non-numeric part drops to the fixed
			// fallback point.
			point = new GeoPoint((int)(Double.parseDouble(latlng[1])* 1E6), 
					(int)(Double.parseDouble(latlng[0])*1E6)); 
		}catch(Exception e)
		{
			point = new GeoPoint((int) (39.909230 * 1E6),
								(int) (116.397428 * 1E6));
		}
		Drawable mark = getResources().getDrawable(R.drawable.iconmarka);
		OverlayItem item = new OverlayItem(point, pvo.getTitle(), pvo.getDizhi());

		item.setMarker(mark);

		// Each call, including a refresh from tright, adds a new overlay to the map's overlay list
		// and creates a new popup.
		OverlayTest itemOverlay = new OverlayTest(mark,mapView);
		itemOverlay.addItem(item);

		mapView.getOverlays().add(itemOverlay);
		mapView.refresh();
		
		// The popup needs iconheight, so initialMap must have run before this point.
		createPop(pvo,point);
		// 将图标放置到地图中心位置
		mapController.animateTo(point);
	}
	
	@Override
	protected void onDestroy() {
		// 退出时销毁地图
		mLocClient.stop();
		mapView.destroy();
		super.onDestroy();
	}
	/**
	 * The MapView is told of each resume and pause so it can start and stop its own rendering
	 * along with the activity.
	 */
	@Override
	protected void onResume() {
		// 获得焦点时激活地图
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		// 失去焦点时暂停地图
		mapView.onPause();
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
			//返回
			finish();
			break;
		case R.id.tright:
			//刷新
			requestDatas();
			break;
		case R.id.daoh:
			//导航
			daohang();
			break;
		case R.id.tel:
			//拨号
			if(phoneStr!=null && phoneStr[0]!=null && !"".equals(phoneStr[0]) && phoneStr.length>1)
			{
				dialog = new AlertDialog.Builder(this);
				dialog.setTitle("选择拨号").setSingleChoiceItems(phoneStr, 0,
						new DialogInterface.OnClickListener() {
							// Tapping an entry dials it at once with ACTION_CALL and closes the
							// dialog.
							public void onClick(DialogInterface dialog,
									int which) {
								// 指定数据源

								Uri uri = Uri.parse("tel:"
										+ phoneStr[which]);

								Intent it = new Intent(
										Intent.ACTION_CALL, uri);
								startActivity(it);
								dialog.dismiss();

							}
						});
				dialog.show();
			}else
			{
				Uri uri = Uri.parse("tel:" + pvo.getDianhua());

				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
			}
			break;

		default:
			break;
		}
	}
	
	
	/*
	 * 百度地图定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first non-null fix is kept; unregistering stops later updates from reaching
			// locData, lat and lng.
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				lat = location.getLatitude();
				lng = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// 只定位一次
				mLocClient.unRegisterLocationListener(myListener);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	
	/*
	 * 百度地图覆盖物
	 */
	public class OverlayTest extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay
		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}
		// 点击覆盖物项
		protected boolean onTap(int index) {
			// Returning true marks a tap on the marker as handled, with no further action.
			return true;
		}

		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 处理MapView的点击事件
			super.onTap(pt, mapView);
			// Lets the base overlay see the map tap, then returns false so the tap is not treated
			// as consumed.
			return false;
		}
		

	}

	
	/**
	 * 导航
	 * @for 从当前位置导航到目的地
	 */
	private void daohang() {
		Intent intent = null;
			try {
				// The origin is the fix in locData, and the destination is the marker point
				// converted back from microdegrees (30600000 gives 30.6). The place title labels
				// the destination, and the route mode is driving.
				String url = "http://api.map.baidu.com/direction?origin=latlng:" +
						""+locData.latitude+","+locData.longitude+"|name:我的位置" +
						"&destination="+(point.getLatitudeE6()/1E6)+","+
						(point.getLongitudeE6()/1E6)+"|name:"+pvo.getTitle()+"&mode=driving" +
						"&region=武汉&output=html" +
						"&src=示例开发商|掌上医保";
				System.out.println(url);
				// Intent.getIntent parses the web URL into a view intent, so the directions open
				// in whatever app handles that link.
				intent = Intent.getIntent(url);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			
			startActivity(intent);
	}
	
}

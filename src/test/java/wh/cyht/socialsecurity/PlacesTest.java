/*
 * Tests the place-finding screens: the medical-institution and pharmacy searches, the nearby map
 * and nearby list, and the single-place map with its call and route actions. The @Before method
 * gives the device a GPS last-known fix of 30.6, 114.3. The location client reads that fix and
 * reports it, so the nearby screens, the distances and the route origin all depend on it. search
 * types a query, presses sou and waits for the expected row count. open clicks a row, asserts that
 * the place map screen was started, and builds that screen from the intent. row and icon render a
 * fresh row view for a position and read one field from it.
 */
package wh.cyht.socialsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wh.cyht.socialsecurity.tool.CYEJUtils;
import wh.cyht.socialsecurity.vo.CommonVO;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	@Before
	public void fix() {
		// The location client tries the GPS provider before the network provider, so this GPS fix
		// is the one every test here sees.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.6);
		here.setLongitude(114.3);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void twoFixedMenuOpensTheThreeSearches() {
		TwoFixedActivity menu = Robolectric.buildActivity(TwoFixedActivity.class).setup().get();
		// Tiles and screens are paired by index: each click must start the screen at the same
		// position.
		int[] tiles = { R.id.yljg, R.id.ydcx, R.id.ckzb };
		Class<?>[] screens = { MedicalInstitutionsActivity.class, YaoDianActivity.class, SideActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void institutionsAreSearchedByNameAndOpenOnTheMap() throws Exception {
		MedicalInstitutionsActivity screen = Robolectric.buildActivity(MedicalInstitutionsActivity.class).setup().get();
		ListView list = search(screen, "社区", 2);
		assertEquals("武昌区社区卫生服务中心", row(list, 0, R.id.item_top));
		assertEquals("江岸区解放大道1200号", row(list, 1, R.id.item_bottom));

		MapSearchActivity map = open(screen, list, 1);
		assertEquals("汉口社区卫生服务中心", ((TextView) map.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
		MedicalInstitutionsActivity screen = Robolectric.buildActivity(MedicalInstitutionsActivity.class).setup().get();
		// An empty query lists every institution; the first page holds 5, and the next page brings
		// the total to 8.
		final ListView list = search(screen, "", 5);
		scrollToEnd(list);
		TestApplication.waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals("武汉市儿童医院", row(list, 7, R.id.item_top));
		Dialog busy = ShadowDialog.getLatestDialog();
		scrollToEnd(list);
		// The latest dialog is still the same one, so scrolling past the last page opened no new
		// loading dialog.
		assertSame(busy, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pharmaciesShowTheirPhoneAndTheEmptyViewWithoutMatch() throws Exception {
		YaoDianActivity screen = Robolectric.buildActivity(YaoDianActivity.class).setup().get();
		ListView list = search(screen, "大药房", 5);
		assertEquals("国大药房中山大道店", row(list, 0, R.id.item_top));
		assertEquals("电话: 027-82808001", row(list, 0, R.id.item_middle));
		assertEquals("国大药房中山大道店", ((TextView) open(screen, list, 0).findViewById(R.id.title)).getText().toString());

		((TextView) screen.findViewById(R.id.content)).setText("牙科");
		screen.findViewById(R.id.sou).performClick();
		// An empty result shows the selectbg view instead of rows.
		TestApplication.waitFor(() -> screen.findViewById(R.id.selectbg).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void nearbyMapShowsThePlacesAroundTheFixAndOpensOne() throws Exception {
		SideActivity side = Robolectric.buildActivity(SideActivity.class).setup().get();
		final MapView map = (MapView) side.findViewById(R.id.map);
		// The map holds twelve overlays once the places are in, and index 1 holds the nearest
		// place.
		TestApplication.waitFor(() -> map.getOverlays().size() == 12);
		ItemizedOverlay<?> nearest = (ItemizedOverlay<?>) map.getOverlays().get(1);
		nearest.onTap(nearest.getItem(0).getPoint(), map);
		// The tap adds the popup as the map's last child, which is where the place details are
		// read from.
		View pop = map.getChildAt(map.getChildCount() - 1);
		assertEquals("国大药房中山大道店", ((TextView) pop.findViewById(R.id.name)).getText().toString());
		assertEquals("地址: 江岸区中山大道1088号", ((TextView) pop.findViewById(R.id.address)).getText().toString());
		assertEquals("24小时营业", ((TextView) pop.findViewById(R.id.content)).getText().toString());

		pop.performClick();
		Intent one = shadowOf(side).getNextStartedActivity();
		assertEquals(MapSearchActivity.class.getName(), one.getComponent().getClassName());
		assertEquals("国大药房中山大道店", ((CommonVO) one.getSerializableExtra("pvo")).getTitle());

		side.findViewById(R.id.tright).performClick();
		Intent list = shadowOf(side).getNextStartedActivity();
		assertEquals(ZbcxActivity.class.getName(), list.getComponent().getClassName());
		// The list screen receives the fix as "lat,lng".
		assertEquals("30.6,114.3", list.getStringExtra("latlng"));
	}

	@Test
	public void nearbyMapAsksAgainAtTheNextFixAfterTheNetworkFailed() throws Exception {
		String server = CYEJUtils.urlhead;
		// Port 1 on the loopback address refuses the connection, so the screen shows its
		// network-failure toast.
		CYEJUtils.urlhead = "http://127.0.0.1:1/zsyb/"; // 网络不通
		ActivityController<SideActivity> side = Robolectric.buildActivity(SideActivity.class).setup();
		TestApplication.waitFor(() -> "网络不给力,请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// The server address is restored before the pause and resume, so the renewed request can
		// succeed and fill the map.
		CYEJUtils.urlhead = server;
		side.pause().resume();
		final MapView map = (MapView) side.get().findViewById(R.id.map);
		TestApplication.waitFor(() -> map.getOverlays().size() == 12);
	}

	@Test
	public void nearbyListHoldsThePlacesWithinTheRadiusNearestFirst() throws Exception {
		Intent at = new Intent(RuntimeEnvironment.getApplication(), ZbcxActivity.class).putExtra("latlng", "30.6,114.3");
		ZbcxActivity screen = Robolectric.buildActivity(ZbcxActivity.class, at).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		TestApplication.waitFor(() -> list.getAdapter() != null);
		// 11 places lie within the radius, sorted by distance from 147米 up to 2891米.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("国大药房中山大道店", row(list, 0, R.id.item_top));
		assertEquals("147米", row(list, 0, R.id.item_middle));
		assertEquals("武汉市中心医院", row(list, 1, R.id.item_top));
		assertEquals("老百姓大药房", row(list, 10, R.id.item_top));
		assertEquals("2891米", row(list, 10, R.id.item_middle));
		// Only the nearest row gets the iconmarka marker; the others show add1.
		assertEquals(R.drawable.iconmarka, icon(list, 0));
		assertEquals(R.drawable.add1, icon(list, 1));

		assertEquals("武汉市中心医院", ((TextView) open(screen, list, 1).findViewById(R.id.title)).getText().toString());
		screen.findViewById(R.id.tright).performClick();
		assertEquals(SideActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onePlaceCallsItsNumberOrOffersSeveralAndRoutesFromTheFix() throws Exception {
		YaoDianActivity pharmacies = Robolectric.buildActivity(YaoDianActivity.class).setup().get();
		MapSearchActivity map = open(pharmacies, search(pharmacies, "国大", 1), 0);
		MapView view = (MapView) map.findViewById(R.id.map);
		assertEquals("国大药房中山大道店", ((TextView) view.getChildAt(view.getChildCount() - 1).findViewById(R.id.name)).getText().toString());
		map.findViewById(R.id.tel).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:027-82808001", call.getDataString());

		map.findViewById(R.id.daoh).performClick();
		String route = shadowOf(map).getNextStartedActivity().getDataString();
		// The route URL starts from the fix, named 我的位置, and ends at the place's coordinates and
		// title.
		assertTrue(route, route.startsWith("http://api.map.baidu.com/direction?origin=latlng:30.6,114.3|name:我的位置&destination=30.599,114.299|name:国大药房中山大道店"));

		MedicalInstitutionsActivity institutions = Robolectric.buildActivity(MedicalInstitutionsActivity.class).setup().get();
		map = open(institutions, search(institutions, "中心医院", 1), 0);
		map.findViewById(R.id.tel).performClick();
		// A place with two phone numbers offers them in a list dialog, and picking item 1 dials
		// the second number.
		ListView numbers = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(2, numbers.getAdapter().getCount());
		shadowOf(numbers).performItemClick(1);
		assertEquals("tel:027-82211300", shadowOf(map).getNextStartedActivity().getDataString());

		// This place has a title and a phone number but no coordinates.
		CommonVO nowhere = new CommonVO();
		nowhere.setTitle("无坐标");
		nowhere.setDianhua("12333");
		map = Robolectric.buildActivity(MapSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class).putExtra("pvo", nowhere)).setup().get();
		GeoPoint point = ((ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.map)).getOverlays().get(0)).getItem(0).getPoint();
		// Without coordinates, the map marks a fixed point, compared here in millionths of a
		// degree.
		assertEquals(39909230, point.getLatitudeE6());
		assertEquals(116397428, point.getLongitudeE6());
	}

	private static ListView search(Activity screen, String text, final int rows) throws Exception {
		((TextView) screen.findViewById(R.id.content)).setText(text);
		screen.findViewById(R.id.sou).performClick();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static void scrollToEnd(ListView list) {
		// Advances the main looper one second so delayed work runs first. The list is then
		// scrolled far past its end, and the idle callback is fired on the list itself, which is
		// cast to OnScrollListener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.scrollListBy(10000);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	private static int icon(ListView list, int i) {
		ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.icon);
		// Compares the drawable by the resource id it was created from.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static MapSearchActivity open(Activity screen, ListView list, int i) {
		shadowOf(list).performItemClick(i);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapSearchActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MapSearchActivity.class, next).setup().get();
	}
}

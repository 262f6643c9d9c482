// Stand-in for the Baidu Map SDK's PopupOverlay: shows the popup view as a child of the MapView and passes
// a click on it to the PopupClickListener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private MapView mapView;
	private PopupClickListener listener;
	private View popView;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(View view, GeoPoint pt, int yOffset) {
		hidePop();
		popView = view;
		popView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClickedPopup(0);
			}
		});
		mapView.addView(popView);
	}

	public void hidePop() {
		if (popView != null) {
			mapView.removeView(popView);
			popView = null;
		}
	}
}

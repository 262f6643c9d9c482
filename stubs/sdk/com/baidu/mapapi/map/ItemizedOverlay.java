// Stand-in for the Baidu Map SDK's ItemizedOverlay: keeps its items; a tap on the map at an item's point
// (onTap(GeoPoint, MapView)) is passed to onTap(index) of that item. Draws nothing.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).getPoint();
			// Only a tap at exactly an item's point counts here; the SDK hit-tests the marker's
			// area.
			if (p.getLatitudeE6() == pt.getLatitudeE6() && p.getLongitudeE6() == pt.getLongitudeE6()) {
				return onTap(i);
			}
		}
		return false;
	}
}

// Stand-in for the Baidu Map SDK's Overlay: what MapView.getOverlays() holds.
package com.baidu.mapapi.map;

public abstract class Overlay {
}

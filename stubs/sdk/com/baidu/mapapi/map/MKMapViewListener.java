// Stand-in for the Baidu Map SDK's MKMapViewListener (map events; the stand-in draws no map and sends none).
package com.baidu.mapapi.map;

public interface MKMapViewListener {
}

// Stand-in for Baidu Map Overlay: what BaiduMap.addOverlay puts on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}

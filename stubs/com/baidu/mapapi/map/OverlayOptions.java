// Stand-in for Baidu Map OverlayOptions: describes an overlay that BaiduMap.addOverlay creates.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}

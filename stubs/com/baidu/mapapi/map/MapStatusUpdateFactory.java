// Stand-in for Baidu Map MapStatusUpdateFactory: makes the update that moves a map to a given status.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}

// Stand-in for Baidu Map BitmapDescriptor: the drawable resource of a marker icon, loaded when first drawn.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int resourceId;
    private Drawable drawable;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    Drawable drawable(Resources resources) {
        if (drawable == null) {
            drawable = resources.getDrawable(resourceId, null);
        }
        return drawable;
    }
}

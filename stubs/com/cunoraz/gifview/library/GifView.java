// Stand-in for cunoraz GifView: a plain view; the app never gives it a GIF to play.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.view.View;

public class GifView extends View {

    public GifView(Context context) {
        super(context);
    }
}

/*
 * Subclasses the library GifView without changes, offering only the constructor that takes a
 * Context.
 */
package com.telratix.ViewController.Custom;

import android.content.Context;

import com.cunoraz.gifview.library.GifView;

/**
 * 自定义view,播放gif图片
 */
public class CustomGifView extends GifView{

    public CustomGifView(Context context) {
        super(context);
    }
}

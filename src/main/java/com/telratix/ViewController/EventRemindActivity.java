/*
 * Shows a swipeable set of pages from EventRemindFragmentAdapter over a background image restored
 * from preferences. onCreate looks up the views, opens the pager at the page index passed in the
 * starting intent and keeps neighbouring pages alive. When a background has been saved, it is
 * decoded from Base64 into a bitmap for the image view.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.ImageView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.EventRemindFragmentAdapter;

import java.io.ByteArrayInputStream;

public class EventRemindActivity extends BaseMainActivity {

    private Activity activity;
    private ViewPager viewPager;
    private ImageView imageView;

    private final static int START_POSITION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        activity = this;
        // Falls back to page 1 when the intent carries no startPosition extra.
        int position = activity.getIntent().getIntExtra("startPosition", START_POSITION);

        setFindView();

        EventRemindFragmentAdapter eventRemindFragmentAdapter = new EventRemindFragmentAdapter(getSupportFragmentManager(),activity);
        viewPager.setAdapter(eventRemindFragmentAdapter);
        viewPager.setCurrentItem(position);
        // Keeps up to two pages on each side of the current one in memory instead of recreating
        // them on every swipe.
        viewPager.setOffscreenPageLimit(2);

        String backGroundString = PreferenceConstant.getMainBackGround(activity);
        // If the stored bytes are not a decodable image, decodeStream returns null and the view is
        // given no bitmap.
        if (backGroundString != null){

            byte[] byteArray = Base64.decode(backGroundString, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            imageView.setImageBitmap(bitmap);
        }
    }

    private void setFindView(){
        imageView = (ImageView)findViewById(R.id.mainBackground);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
    }

}

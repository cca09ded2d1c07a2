/*
 * Sets up the three-page home pager starting on the middle page, restores a saved background
 * picture, and handles gallery picks. doSetBackGround starts a pick through a static reference to
 * the last created instance. onActivityResult then either stores the picture as the new background
 * or passes it to the family edit dialog.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.ImageView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.HomeFragmentPagerAdapter;
import com.telratix.ViewController.Custom.CustomEditFamilyDialogClass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Home pager: 0 HomeFragmentSec, 1 HomeFragmentMain (opened first), 2 SideBarFragment. The
 * layout is set by BaseMainActivity.
 */
public class HomeActivity extends BaseMainActivity {

    /**
     * Of these public codes, only 103 is handled here; 101 and 102 fall through to
     * super.onActivityResult.
     */
    public static final int REQUEST_WATCH_PHOTO = 101;
    public static final int REQUEST_NEW_WATCH_PHOTO = 102;
    public static final int REQUEST_WATCH_FAMILY_PHOTO = 103;
    private static final int REQUEST_BACKGROUND_PHOTO = 104;
    private static final int START_POSITION = 1;

    /**
     * Set in onCreate and read by the static doSetBackGround, so that call needs a created
     * HomeActivity and goes to the most recently created one.
     */
    private static Activity activity;
    private ImageView imageView;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        imageView = (ImageView) findViewById(R.id.mainBackground);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), activity));
        viewPager.setCurrentItem(START_POSITION);
        // A limit of 2 keeps all three pages alive, even when page 0 is shown and page 2 is two
        // steps away.
        viewPager.setOffscreenPageLimit(2);

        //自訂背景
        String backGroundString = PreferenceConstant.getMainBackGround(activity);
        if (backGroundString != null) {
            // The preference holds the JPEG that onActivityResult encoded with Base64.DEFAULT, and
            // it is decoded here with the same flags.
            byte[] byteArray = Base64.decode(backGroundString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void doSetBackGround() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(i, REQUEST_BACKGROUND_PHOTO);
    }

    /**
     * The picked picture becomes the saved background, or goes to the family dialog of the slot in
     * HomeFragmentSec.familyNumber. A cancelled pick has no data and lands in the catch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BACKGROUND_PHOTO && requestCode != REQUEST_WATCH_FAMILY_PHOTO) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Declared outside the try so the catch can close it when a step fails.
        Cursor cursor = null;
        try {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            // MediaStore's DATA column gives the picture's file path, which both decodeFile and
            // the dialog use.
            String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            Bitmap newBitmap = BitmapFactory.decodeFile(picturePath);

            if (requestCode == REQUEST_WATCH_FAMILY_PHOTO) {
                CustomEditFamilyDialogClass customEditFamilyDialogClass = new CustomEditFamilyDialogClass(this, newBitmap, picturePath);
                // A transparent window background lets only the dialog's own layout show.
                customEditFamilyDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customEditFamilyDialogClass.show();
            } else {
                ByteArrayOutputStream bitmapByteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 100 keeps the picture as close to the pick as JPEG allows, at the cost
                // of a larger saved string.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapByteArrayOutputStream);
                // Saved before it is shown, so the next onCreate restores the same picture.
                PreferenceConstant.setMainBackGround(this, Base64.encodeToString(bitmapByteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                imageView.setImageBitmap(newBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

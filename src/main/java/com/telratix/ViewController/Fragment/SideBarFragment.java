/*
 * Builds and drives the navigation side bar, whose widgets are looked up in the host activity
 * rather than in this fragment's own inflated view. onActivityCreated runs a fixed sequence: find
 * views, show the app version and account, reset slot images, read the wearer count from
 * PreferenceConstant, fill the four wearer slots, then attach listeners. Most menu handlers pause
 * the BLE scan, show a modal progress dialog and load data on a worker thread. They then start the
 * target screen and dismiss the dialog in a finally block. The wearer count, one to four, decides
 * which slot adds a wearer and which switch to or delete one.
 */
package com.telratix.ViewController.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.LoginDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.BaseMainActivity;
import com.telratix.ViewController.Custom.CustomAddWatchDialogClass;
import com.telratix.ViewController.Custom.CustomEditWatchDialogClass;
import com.telratix.ViewController.Custom.CustomLogoutDialogClass;
import com.telratix.ViewController.DistalDoctorActivity;
import com.telratix.ViewController.EventRemindActivity;
import com.telratix.ViewController.ExternalDevicesActivity;
import com.telratix.ViewController.HeartRateRecordActivity;
import com.telratix.ViewController.HomeActivity;
import com.telratix.ViewController.LocationHelpActivity;
import com.telratix.ViewController.PedometerActivity;
import com.telratix.ViewController.TemperatureActivity;
import com.telratix.ViewController.UserBPInformationActivity;
import com.telratix.ViewController.UserBSInformationActivity;
import com.telratix.ViewController.UserHeartInformationActivity;
import com.telratix.ViewController.WhiteListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// 側邊欄
public class SideBarFragment extends Fragment {
    public static final int EDIT_WATCH = 1;
    /**
     * Row containers found in the host activity by findViewById; each gets a click or long-click
     * listener in setListener or switchUserQuantityToSetClick. sideWatch1 to sideWatch4 are the
     * four wearer slots, and their role shifts with the wearer count rather than being fixed to
     * one wearer.
     */
    private LinearLayout sideAppUser, sideWatch1, sideWatch2, sideWatch3, sideWatch4, sideWeatherHome, sideUserHeart, sideUserBS, sideLogout,
            sideUserBP, sideEventRemind, sideDoctor, sideHRRecord, sidePedometer, sideDevices, sideTemperature, sideWhiteList, sideLocationHelp;
    /**
     * Static so the static setters at the end of the class can reach them without an instance;
     * they point at the views found by whichever instance ran findViewById last, and stay null
     * until some instance has run it, so the setters may only be called after that lookup.
     */
    private static TextView sideUserName, sideUserAccount, sideWatchName1, sideWatchName2, sideWatchName3, sideWatchName4, sideVersionName;
    /**
     * Shared by showDialog and the delete confirmations; each new progress dialog overwrites it,
     * and the worker threads dismiss whatever dialog it holds when they reach their finally block.
     */
    private Dialog mDialog;
    /**
     * Host activity captured in onCreateView; findViewById searches its hierarchy, and several
     * worker threads call finish on it right after starting a new screen.
     */
    private Activity activity;
    /**
     * userQuantity starts at 1 and is replaced by the stored wearer count in onActivityCreated;
     * both switch methods branch on it, and a value outside 1 to 4 matches no case, leaving every
     * slot with its default icon and no listener.
     */
    private int userQuantity = 1, rightNowUser = 1;
    private boolean mStatus;
    /**
     * Static for the same reason as the text views above: setSideAppUserPhoto and
     * setSideWatchPhoto1 to 4 write straight through them.
     */
    private static ImageView sideAppUserPhoto, sideWatchImage1, sideWatchImage2, sideWatchImage3, sideWatchImage4;
    /**
     * Handed unchanged to every add-wearer dialog; nothing in this class assigns it after
     * initialization.
     */
    private String qrCodeResult = "";
    /**
     * Assigned in onActivityCreated before setListener runs, which every listener that logs an
     * event relies on.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Built once in onActivityCreated with the last login account under the key "IMEI", then
     * passed as the parameters of every analytics event this fragment logs.
     */
    private Bundle bundle;
    private Bitmap mUserBitmap = null;

    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection, for example after a configuration change; everything the fragment needs arrives
     * later through its lifecycle callbacks.
     */
    public SideBarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself; the view is not kept in a field, since the widgets are later found through the
        // activity.
        View rootView = inflater.inflate(R.layout.fragment_side_bar, container, false);
        // Captured while the fragment is attached, so findViewById and the finish calls in the
        // worker threads have the host activity at hand.
        this.activity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By this callback the host's onCreate has finished and this fragment's view has been
        // added to its container, so the side bar widgets are part of the activity hierarchy that
        // findViewById searches.
        super.onActivityCreated(savedInstanceState);
        // Must come first: every following statement and every listener dereferences the fields it
        // fills, and a field still null at that point would throw.
        findViewById();

        //get app version name
        try {
            // Flags 0 requests only basic package data, which already carries versionName; if the
            // lookup throws, the exception is only printed and the version text keeps whatever the
            // layout defines.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            sideVersionName.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        bundle = new Bundle();
        bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(getActivity()));

        // set view info
        sideUserName.setText(PreferenceConstant.getNowUserName(getActivity()));
        sideUserAccount.setText(PreferenceConstant.getNowUserAccount(getActivity()));

        // An empty stored URL selects the bundled default icon; any other value is handed to
        // Picasso, which loads it asynchronously into the header image.
        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        if (!nowUserImageUrl.equals("")) {
            // NO_CACHE with NO_STORE on both the memory and network policies makes Picasso neither
            // read nor write its caches, so the header photo is downloaded again each time the
            // side bar is built.
            Picasso
                    .with(getActivity())
                    .load(nowUserImageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(sideAppUserPhoto);
        } else {
            sideAppUserPhoto.setImageResource(R.drawable.icon_user_default);
        }

        // All four slot images start at the default icon; switchUserQuantityToSetInfo then
        // replaces only those with a non-empty photo URL, so an unused slot or a wearer without a
        // photo keeps this icon.
        sideWatchImage1.setImageResource(R.drawable.icon_user_default);
        sideWatchImage2.setImageResource(R.drawable.icon_user_default);
        sideWatchImage3.setImageResource(R.drawable.icon_user_default);
        sideWatchImage4.setImageResource(R.drawable.icon_user_default);

        // Read before either switch method runs; a stored count of 3, for example, makes slot 1
        // the add-wearer entry and slots 2 to 4 show wearers 1 to 3.
        userQuantity = PreferenceConstant.getUserQuantity(getActivity());

        // Slot contents are filled before listeners are attached; both steps read the same
        // userQuantity, so what each slot shows matches what tapping it does.
        switchUserQuantityToSetInfo();
        setListener();
    }

    /**
     * Attaches one listener per menu row, then hands the wearer slots to
     * switchUserQuantityToSetClick. Handlers that load data share one pattern: pause the BLE scan,
     * show the modal progress dialog on the UI thread, fetch on a new thread, start the screen,
     * and dismiss the dialog in finally so it closes whether the fetch succeeds or throws.
     */
    private void setListener() {
        sideAppUser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The scan is paused before the dialog opens; nothing in this handler resumes it.
                BaseMainActivity.pauseScanBLE();
                firebaseAnalytics.logEvent("側邊欄_編輯佩戴者", bundle);

                // The edit dialog is seeded with the current wearer's stored name, watch phone
                // number, emergency number and wearer number, all read from PreferenceConstant at
                // the moment of the long press.
                int nowUserNumber = PreferenceConstant.getNowUserNumber(getActivity());

                CustomEditWatchDialogClass customEditWatchDialogClass = new CustomEditWatchDialogClass(getActivity(),
                        PreferenceConstant.getNowUserName(getActivity()),
                        PreferenceConstant.getNowUserWatchPhone(getActivity()),
                        PreferenceConstant.getNowUserEmergencyCall(getActivity()),
                        nowUserNumber);
                // A transparent window background lets the dialog's own layout define its visible
                // shape instead of the default dialog frame.
                customEditWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customEditWatchDialogClass.show();

                // Returning false leaves the long press unconsumed; this class attaches no click
                // listener to the header row, so nothing else runs when the finger lifts.
                return false;
            }
        });

        // The home row changes screens without fetching anything, yet still uses the
        // dialog-and-thread pattern, so the dialog stays up until the start and finish calls have
        // returned.
        sideWeatherHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                firebaseAnalytics.logEvent("側邊欄_首頁", bundle);
                // Shown on the UI thread before the worker starts, because dialogs must be created
                // on a thread with a looper; the worker later dismisses it through mDialog.
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getContext is read on the worker thread; it returns a context only
                            // while the fragment is still attached to its host.
                            Intent intent = new Intent(getContext(), HomeActivity.class);
                            startActivity(intent);
                            // Finishing the host after starting the new screen means Back from the
                            // new screen does not return to this host.
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In finally so the dialog closes both on success and when the fetch
                            // or the screen start throws.
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideUserBP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                firebaseAnalytics.logEvent("側邊欄_血壓", bundle);
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A new GregorianCalendar holds the device's local date and time at
                            // the moment the worker runs.
                            Calendar mCalendar = new GregorianCalendar();
                            int intYear = mCalendar.get(Calendar.YEAR);
                            // Calendar.MONTH is zero-based, so adding 1 gives a month from 1 to
                            // 12; in March get returns 2 and intMonth becomes 3, and that year and
                            // month select which detail readings are downloaded.
                            int intMonth = mCalendar.get(Calendar.MONTH) + 1;
                            LoadingDataManager.getDetailBP(getActivity(), intYear, intMonth);
                            // Both the month's detail readings and the user's BP settings are
                            // loaded before the blood pressure screen starts.
                            MainDataManager.getUserBPSetting(getActivity());

                            Intent intent = new Intent(getContext(), UserBPInformationActivity.class);
                            startActivity(intent);

                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideUserBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                showDialog();
                firebaseAnalytics.logEvent("側邊欄_血糖", bundle);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Calendar mCalendar = new GregorianCalendar();
                            int intYear = mCalendar.get(Calendar.YEAR);
                            // Same month computation as the blood pressure handler; here the
                            // month's blood sugar detail and the BS settings are loaded before
                            // that screen starts.
                            int intMonth = mCalendar.get(Calendar.MONTH) + 1;
                            LoadingDataManager.getDetailBS(getActivity(), intYear, intMonth);
                            MainDataManager.getUserBSSetting(getActivity());

                            Intent intent = new Intent(getContext(), UserBSInformationActivity.class);
                            startActivity(intent);

                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideUserHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                firebaseAnalytics.logEvent("側邊欄_心率", bundle);
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // LoginDataManager.getUserBPInfo is this handler's only fetch; the
                            // heart-rate screen opens after it returns and the host is then
                            // finished.
                            LoginDataManager.getUserBPInfo(getActivity());
                            Intent intent = new Intent(getContext(), UserHeartInformationActivity.class);
                            startActivity(intent);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideLocationHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                firebaseAnalytics.logEvent("側邊欄_定位", bundle);
                showDialog();
                // Reset on the UI thread before the worker starts, so each visit through this row
                // stores status 0 before the location screen opens.
                PreferenceConstant.setLocationHelpTimeStatus(getActivity(), 0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The address lookup below runs only after these two fetches, and
                            // checks the location help latitude and longitude read back from
                            // PreferenceConstant.
                            LoadingDataManager.getLocationHelp(getActivity());
                            LoadingDataManager.getOwnPosition(getActivity());
                            // Both coordinates must be non-empty for the address lookup; if either
                            // is empty the stored address is set to an empty string, so the screen
                            // does not show an address left from an earlier lookup.
                            if (!PreferenceConstant.getLocationHelpLatitude(getActivity()).equals("") && !PreferenceConstant.getLocationHelpLongitude(getActivity()).equals("")) {
                                LoadingDataManager.getAddress(getActivity());
                            } else {
                                PreferenceConstant.setLocationHelpAddress(getActivity(), "");
                            }
                            Intent intent = new Intent(getContext(), LocationHelpActivity.class);
                            startActivity(intent);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Builds today's window: the current time formatted as "yyyy-MM-dd
                            // HH:mm:ss" is the end, and the date part before the single space with
                            // " 00:00:00" appended is the start; at 14:05:09 the window runs from
                            // 00:00:00 to 14:05:09 of the same day.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String endTime = formatter.format(new Date());
                            String[] afterSplit = endTime.split(" ");
                            String startTime = afterSplit[0] + " 00:00:00";
                            // The temperature result is passed to the screen as a string under
                            // "temData"; unlike the handlers above, the host is not finished, so
                            // the temperature screen opens on top of it and Back returns here.
                            String result = MainDataManager.getTemperature(getActivity(), startTime, endTime);
                            Intent intent = new Intent(getContext(), TemperatureActivity.class);
                            intent.putExtra("temData", result);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideEventRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Medication and round-visit data are both fetched before the screen
                            // starts and passed as string extras, with startPosition set to 1; the
                            // host is then finished.
                            String medData = MainDataManager.getMedData(activity);
                            String roundVisitData = MainDataManager.getRoundVisitData(activity);
                            System.out.println("Alex need know roundVisitData : " + roundVisitData);
                            Intent intent = new Intent(getContext(), EventRemindActivity.class);
                            intent.putExtra("startPosition", 1);
                            intent.putExtra("medData", medData);
                            intent.putExtra("roundVisitData", roundVisitData);
                            startActivity(intent);

                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideHRRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same midnight-to-now window as the temperature handler; the
                            // heart-rate records for it travel under "hrData" and the host stays
                            // open underneath.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String endTime = formatter.format(new Date());
                            String[] afterSplit = endTime.split(" ");
                            String startTime = afterSplit[0] + " 00:00:00";
                            String result = MainDataManager.getHeartRate(activity, startTime, endTime);
                            Intent intent = new Intent(getContext(), HeartRateRecordActivity.class);
                            intent.putExtra("hrData", result);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sidePedometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same window again, for the step counts passed under "pedData"; the
                            // host stays open.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String endTime = formatter.format(new Date());
                            String[] afterSplit = endTime.split(" ");
                            String startTime = afterSplit[0] + " 00:00:00";
                            String result = MainDataManager.getPedometer(activity, startTime, endTime);
                            Intent intent = new Intent(getContext(), PedometerActivity.class);
                            intent.putExtra("pedData", result);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideWhiteList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                showDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The white list result reaches the screen under "result"; no
                            // analytics event is logged and the host stays open.
                            String result = LoadingDataManager.getWhiteList(getActivity());
                            System.out.println("Alex need know result : " + result);
                            Intent intent = new Intent(getContext(), WhiteListActivity.class);
                            intent.putExtra("result", result);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
            }
        });

        sideDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens directly on the UI thread: no scan pause, progress dialog, data fetch or
                // finish, so the host with the side bar remains underneath.
                Intent intent = new Intent(getContext(), ExternalDevicesActivity.class);
                startActivity(intent);
            }
        });

        sideDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same direct launch as the external devices row, with no preloaded data.
                Intent intent = new Intent(getContext(), DistalDoctorActivity.class);
                startActivity(intent);
            }
        });

        sideLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMainActivity.pauseScanBLE();
                // The logout dialog gets the same transparent background as the other custom
                // dialogs; this handler does nothing after showing it.
                CustomLogoutDialogClass customLogoutDialogClass = new CustomLogoutDialogClass(getActivity());
                customLogoutDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customLogoutDialogClass.show();
            }
        });

        // Slot listeners come last because they depend on userQuantity, firebaseAnalytics and
        // bundle, all set earlier in onActivityCreated.
        switchUserQuantityToSetClick();
    }

    /**
     * Maps the four slots to actions by wearer count. With a count of 1 to 3, slot 1 opens the
     * add-wearer dialog and slot k+1 switches to wearer k; with 4 there is no add slot and slot k
     * switches to wearer k. Long-pressing the slot of wearer 1 only shows an error message, while
     * the other wearer slots ask for confirmation and then delete. This method attaches no
     * listener to slots beyond the count.
     */
    private void switchUserQuantityToSetClick() {
        switch (userQuantity) {
            case 1:
                sideWatch1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_新增佩戴者", bundle);

                        CustomAddWatchDialogClass customAddWatchDialogClass = new CustomAddWatchDialogClass(getActivity(), qrCodeResult);
                        customAddWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Only this single-wearer branch makes the add dialog non-cancelable; the
                        // two- and three-wearer branches do not call setCancelable.
                        customAddWatchDialogClass.setCancelable(false);
                        customAddWatchDialogClass.show();
                    }
                });
                sideWatch2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        // changeUser runs before the stored current-wearer number is updated, both
                        // on the UI thread; slot and wearer numbers differ by one here, slot 2
                        // selecting wearer 1.
                        MainDataManager.changeUser(getActivity(), 1);
                        PreferenceConstant.setNowUserNumber(getActivity(), 1);
                    }
                });
                sideWatch2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        // The event is logged as a delete attempt even though this branch only
                        // shows a refusal with a single Yes button that closes it.
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        //只有一位佩戴者，無刪除功能
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_error)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        // Returning true consumes the long press, so this slot's click listener
                        // does not also run when the finger lifts.
                        return true;
                    }
                });
                break;

            // Two wearers: slot 1 adds, slot 2 is wearer 1 and slot 3 is wearer 2; slot 4 gets no
            // listener.
            case 2:
                sideWatch1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_新增佩戴者", bundle);

                        CustomAddWatchDialogClass customAddWatchDialogClass = new CustomAddWatchDialogClass(getActivity(), qrCodeResult);
                        customAddWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customAddWatchDialogClass.show();
                    }
                });
                sideWatch2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 1);
                        PreferenceConstant.setNowUserNumber(getActivity(), 1);
                    }
                });
                // Wearer 1's slot refuses deletion in every branch that shows it, here as in the
                // single-wearer case.
                sideWatch2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_error)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        return true;
                    }
                });
                sideWatch3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 2);
                        PreferenceConstant.setNowUserNumber(getActivity(), 2);
                    }
                });
                // Wearer 2 can be deleted: Yes starts a progress dialog and a worker thread, No
                // only closes the confirmation.
                sideWatch3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        //涵式：doDeleteUser
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_check)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The delete progress dialog replaces whatever
                                                // mDialog held; it is created on the UI thread
                                                // inside the button callback, before the worker
                                                // starts, and the worker dismisses it in finally
                                                // whether or not the delete throws.
                                                mDialog = ProgressDialog.show(getActivity(),
                                                        getString(R.string.progress_status_delete),
                                                        getString(R.string.progress_please_wait), true);

                                                // Nothing in this callback refreshes the slots after
                                                // the delete; slot texts and listeners stay as set
                                                // until onActivityCreated runs again.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            //第二個參數為佩戴者編號, 此處編號2為第2佩戴者
                                                            MainDataManager.doDeleteUser(getActivity(), 2);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            mDialog.dismiss();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }).setNegativeButton(R.string.pop_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        // As with the other slots, the long press is consumed, so no click
                        // reaches this slot when released.
                        return true;
                    }
                });
                break;

            // Three wearers: slot 1 adds, slots 2 to 4 are wearers 1 to 3, and wearers 2 and 3 can
            // be deleted.
            case 3:
                sideWatch1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_新增佩戴者", bundle);
                        CustomAddWatchDialogClass customAddWatchDialogClass = new CustomAddWatchDialogClass(getActivity(), qrCodeResult);
                        customAddWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customAddWatchDialogClass.show();
                    }
                });
                sideWatch2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 1);
                        PreferenceConstant.setNowUserNumber(getActivity(), 1);
                    }
                });
                sideWatch2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_error)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        return true;
                    }
                });
                sideWatch3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 2);
                        PreferenceConstant.setNowUserNumber(getActivity(), 2);
                    }
                });
                sideWatch3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_check)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog = ProgressDialog.show(getActivity(),
                                                        getString(R.string.progress_status_delete),
                                                        getString(R.string.progress_please_wait), true);

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            //第二個參數為佩戴者編號, 此處編號2為第2佩戴者
                                                            MainDataManager.doDeleteUser(getActivity(), 2);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            mDialog.dismiss();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }).setNegativeButton(R.string.pop_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return true;
                    }
                });
                // Slot 4 is wired in this branch and maps to wearer 3, one below its slot number.
                sideWatch4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 3);
                        PreferenceConstant.setNowUserNumber(getActivity(), 3);
                    }
                });
                // Long-pressing slot 4 here targets wearer 3, so the number passed to doDeleteUser
                // is 3, not the slot's 4.
                sideWatch4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_check)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog = ProgressDialog.show(getActivity(),
                                                        getString(R.string.progress_status_delete),
                                                        getString(R.string.progress_please_wait), true);

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            //第二個參數為佩戴者編號, 此處編號3為第3佩戴者
                                                            MainDataManager.doDeleteUser(getActivity(), 3);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            mDialog.dismiss();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }).setNegativeButton(R.string.pop_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return true;
                    }
                });
                break;

            // Four wearers: there is no add slot and slot numbers equal wearer numbers, so slot 1
            // now switches to wearer 1 and carries the refusing long press.
            case 4:
                sideWatch1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 1);
                        PreferenceConstant.setNowUserNumber(getActivity(), 1);
                    }
                });
                // Slot 1 gets a long-click listener only in this branch, where it holds wearer 1
                // instead of the add entry.
                sideWatch1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_error)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                        return true;
                    }
                });
                sideWatch2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 2);
                        PreferenceConstant.setNowUserNumber(getActivity(), 2);
                    }
                });
                // From here each delete confirmation passes its own slot number, since slots and
                // wearers line up.
                sideWatch2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_check)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog = ProgressDialog.show(getActivity(),
                                                        getString(R.string.progress_status_delete),
                                                        getString(R.string.progress_please_wait), true);

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            //第二個參數為佩戴者編號, 此處編號2為第2佩戴者
                                                            MainDataManager.doDeleteUser(getActivity(), 2);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            mDialog.dismiss();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }).setNegativeButton(R.string.pop_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return true;
                    }
                });
                sideWatch3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        MainDataManager.changeUser(getActivity(), 3);
                        PreferenceConstant.setNowUserNumber(getActivity(), 3);
                    }
                });
                sideWatch3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_check)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog = ProgressDialog.show(getActivity(),
                                                        getString(R.string.progress_status_delete),
                                                        getString(R.string.progress_please_wait), true);

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            //第二個參數為佩戴者編號, 此處編號3為第3佩戴者
                                                            MainDataManager.doDeleteUser(getActivity(), 3);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            mDialog.dismiss();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }).setNegativeButton(R.string.pop_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return true;
                    }
                });
                sideWatch4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_切換佩戴者", bundle);
                        // Slot 4 switches to wearer 4 only when four wearers exist; in the
                        // three-wearer branch the same slot selects wearer 3.
                        MainDataManager.changeUser(getActivity(), 4);
                        PreferenceConstant.setNowUserNumber(getActivity(), 4);
                    }
                });
                sideWatch4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseMainActivity.pauseScanBLE();
                        firebaseAnalytics.logEvent("側邊欄_刪除佩戴者", bundle);
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.pop_dialog_side_bar_delete_check)
                                .setPositiveButton(R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog = ProgressDialog.show(getActivity(),
                                                        getString(R.string.progress_status_delete),
                                                        getString(R.string.progress_please_wait), true);

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            //第二個參數為佩戴者編號, 此處編號4為第4佩戴者
                                                            MainDataManager.doDeleteUser(getActivity(), 4);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            mDialog.dismiss();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }).setNegativeButton(R.string.pop_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return true;
                    }
                });

                break;
        }
    }

    /**
     * Fills slot names and photos to match the mapping in switchUserQuantityToSetClick. For a
     * count of 1 to 3, slot 1 shows the add-wearer label with the default icon, and wearer k's
     * name and photo go to slot k+1; for 4, wearer k fills slot k. With a count of 2, slot 1 reads
     * the add label, slots 2 and 3 show wearers 1 and 2, and slot 4 keeps its layout text and
     * default icon.
     */
    private void switchUserQuantityToSetInfo() {
        switch (userQuantity) {
            case 1:
                // Set again here even though onActivityCreated already did, so slot 1 shows the
                // default icon whenever it is the add entry.
                sideWatchImage1.setImageResource(R.drawable.icon_user_default);
                sideWatchName1.setText(getString(R.string.side_bar_add_watch));

                // An empty photo URL skips Picasso and leaves the default icon set in
                // onActivityCreated; the same rule holds for every photo in this method.
                String photoUrl1 = PreferenceConstant.getUserPhoto1(getActivity());
                if (!photoUrl1.equals("")) {
                    // Same no-cache policies as the header photo, so each rebuild downloads the
                    // wearer photos again.
                    Picasso
                            .with(getActivity())
                            .load(photoUrl1)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage2);
                }

                // Names are set without a check, so an empty stored name produces an empty slot
                // label.
                sideWatchName2.setText(PreferenceConstant.getUserName1(getActivity()));
                break;

            case 2:
                sideWatchImage1.setImageResource(R.drawable.icon_user_default);
                sideWatchName1.setText(getString(R.string.side_bar_add_watch));

                String photoUrl3 = PreferenceConstant.getUserPhoto1(getActivity());
                if (!photoUrl3.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl3)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage2);
                }

                String photoUrl4 = PreferenceConstant.getUserPhoto2(getActivity());
                if (!photoUrl4.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl4)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage3);
                }

                sideWatchName2.setText(PreferenceConstant.getUserName1(getActivity()));
                sideWatchName3.setText(PreferenceConstant.getUserName2(getActivity()));
                break;

            case 3:
                sideWatchImage1.setImageResource(R.drawable.icon_user_default);
                sideWatchName1.setText(getString(R.string.side_bar_add_watch));

                String photoUrl5 = PreferenceConstant.getUserPhoto1(getActivity());
                if (!photoUrl5.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl5)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage2);
                }

                String photoUrl6 = PreferenceConstant.getUserPhoto2(getActivity());
                if (!photoUrl6.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl6)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage3);
                }

                String photoUrl7 = PreferenceConstant.getUserPhoto3(getActivity());
                if (!photoUrl7.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl7)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage4);
                }

                sideWatchName2.setText(PreferenceConstant.getUserName1(getActivity()));
                sideWatchName3.setText(PreferenceConstant.getUserName2(getActivity()));
                sideWatchName4.setText(PreferenceConstant.getUserName3(getActivity()));
                break;

            // Only in this branch does slot 1 get a wearer's photo and name instead of the add
            // entry; its default icon from onActivityCreated remains if wearer 1 has no photo.
            case 4:
                String photoUrl8 = PreferenceConstant.getUserPhoto1(getActivity());
                if (!photoUrl8.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl8)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage1);
                }

                String photoUrl9 = PreferenceConstant.getUserPhoto2(getActivity());
                if (!photoUrl9.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl9)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage2);
                }

                String photoUrl10 = PreferenceConstant.getUserPhoto3(getActivity());
                if (!photoUrl10.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl10)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage3);
                }

                String photoUrl11 = PreferenceConstant.getUserPhoto4(getActivity());
                if (!photoUrl11.equals("")) {
                    Picasso
                            .with(getActivity())
                            .load(photoUrl11)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(sideWatchImage4);
                }

                // All four names are overwritten, so slot 1's layout text is replaced by wearer
                // 1's name.
                sideWatchName1.setText(PreferenceConstant.getUserName1(getActivity()));
                sideWatchName2.setText(PreferenceConstant.getUserName2(getActivity()));
                sideWatchName3.setText(PreferenceConstant.getUserName3(getActivity()));
                sideWatchName4.setText(PreferenceConstant.getUserName4(getActivity()));
                break;
        }
    }

    /**
     * Looks every widget up in the host activity's hierarchy, not in the fragment's root view, so
     * each ID must be present there when onActivityCreated runs; a missing ID leaves its field
     * null. Because several fields are static, a later instance's lookup redirects the static
     * setters to its own views.
     */
    private void findViewById() {
        // Linear layout
        sideAppUser = (LinearLayout) activity.findViewById(R.id.side_app_user);
        sideWeatherHome = (LinearLayout) activity.findViewById(R.id.side_weather_home);
        sideUserHeart = (LinearLayout) activity.findViewById(R.id.side_user_heart);
        sideUserBP = (LinearLayout) activity.findViewById(R.id.side_user_bp);
        sideUserBS = (LinearLayout) activity.findViewById(R.id.side_user_bs);
        sideDevices = (LinearLayout) activity.findViewById(R.id.side_external_devices);
        sideDoctor = (LinearLayout) activity.findViewById(R.id.side_doctor);
        sideWhiteList = (LinearLayout) activity.findViewById(R.id.side_white_list);
        sideTemperature = (LinearLayout) activity.findViewById(R.id.side_user_temperature);
        sideEventRemind = (LinearLayout) activity.findViewById(R.id.side_user_event_remind);
        sideHRRecord = (LinearLayout) activity.findViewById(R.id.side_hr_record);
        sidePedometer = (LinearLayout) activity.findViewById(R.id.side_pedometer);
        sideLogout = (LinearLayout) activity.findViewById(R.id.side_logout);

        // Text View
        sideUserName = (TextView) activity.findViewById(R.id.side_app_user_name);
        sideUserAccount = (TextView) activity.findViewById(R.id.side_app_user_IMEI);

        sideAppUserPhoto = (ImageView) activity.findViewById(R.id.side_app_user_photo);

        sideWatch1 = (LinearLayout) activity.findViewById(R.id.watch_layout1);
        sideWatch2 = (LinearLayout) activity.findViewById(R.id.watch_layout2);
        sideWatch3 = (LinearLayout) activity.findViewById(R.id.watch_layout3);
        sideWatch4 = (LinearLayout) activity.findViewById(R.id.watch_layout4);

        sideWatchName1 = (TextView) activity.findViewById(R.id.watch_name1);
        sideWatchName2 = (TextView) activity.findViewById(R.id.watch_name2);
        sideWatchName3 = (TextView) activity.findViewById(R.id.watch_name3);
        sideWatchName4 = (TextView) activity.findViewById(R.id.watch_name4);

        sideVersionName = (TextView) activity.findViewById(R.id.side_app_version_name);

        // Image View
        sideWatchImage1 = (ImageView) activity.findViewById(R.id.watch_image1);
        sideWatchImage2 = (ImageView) activity.findViewById(R.id.watch_image2);
        sideWatchImage3 = (ImageView) activity.findViewById(R.id.watch_image3);
        sideWatchImage4 = (ImageView) activity.findViewById(R.id.watch_image4);

        sideLocationHelp = (LinearLayout) activity.findViewById(R.id.location_help);
    }

    /**
     * The four-argument ProgressDialog.show creates an indeterminate dialog that is not
     * cancelable, so Back cannot close it; it stays until a worker thread's finally block
     * dismisses it through mDialog. Must be called on the UI thread.
     */
    private void showDialog() {
        mDialog = ProgressDialog.show(getActivity(),
                getActivity().getString(R.string.progress_status_loading),
                getActivity().getString(R.string.progress_please_wait), true);
    }

    /**
     * Static entry point for other classes to change the header name; like every setter below, it
     * writes to the view found by the latest findViewById and must run on the UI thread after that
     * lookup.
     */
    public static void setSideUserName(String name) {
        sideUserName.setText(name);
    }

    /**
     * Sets an already decoded bitmap directly, bypassing Picasso; the next run of
     * onActivityCreated overwrites it from the stored URL or with the default icon.
     */
    public static void setSideAppUserPhoto(Bitmap bitmap) {
        sideAppUserPhoto.setImageBitmap(bitmap);
    }

    /**
     * Slot numbers in these setters are view positions, not wearer numbers; with fewer than four
     * wearers, wearer k's name lives in slot k+1, so callers must apply the same shift.
     */
    public static void setSideWatchName1(String name) {
        sideWatchName1.setText(name);
    }

    public static void setSideWatchName2(String name) {
        sideWatchName2.setText(name);
    }

    public static void setSideWatchName3(String name) {
        sideWatchName3.setText(name);
    }

    public static void setSideWatchName4(String name) {
        sideWatchName4.setText(name);
    }

    /**
     * Same positional rule as the name setters: with one to three wearers slot 1 is the add entry
     * and wearer k's photo belongs in slot k+1.
     */
    public static void setSideWatchPhoto1(Bitmap bitmap) {
        sideWatchImage1.setImageBitmap(bitmap);
    }

    public static void setSideWatchPhoto2(Bitmap bitmap) {
        sideWatchImage2.setImageBitmap(bitmap);
    }

    public static void setSideWatchPhoto3(Bitmap bitmap) {
        sideWatchImage3.setImageBitmap(bitmap);
    }

    public static void setSideWatchPhoto4(Bitmap bitmap) {
        sideWatchImage4.setImageBitmap(bitmap);
    }
}

/*
 * Shows five reminder rows, each with a time, an on/off switch and seven weekday cells, built from
 * the "medData" JSON string carried in the host activity's intent. On start the views are looked
 * up, the JSON is parsed into a list of MedData, and only when exactly five rows parse are they
 * drawn and the listeners attached. Tapping a row opens an edit dialog filled with that row's
 * values. Toggling a switch asks for confirmation, then sends the row's full state through
 * MainDataManager.setMedData on a background thread. A failed or rejected update is undone on the
 * UI thread by showSetFail, which flips the switch back and brings the row's MedData back in line
 * with it.
 */
package com.telratix.ViewController.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.MedData;
import com.telratix.R;
import com.telratix.ViewController.Custom.CustomEditEventMedDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row number n from 1 to 5 runs through the whole class: barN views, dataN, list index n-1, and
 * the 0-based value sent as s_team in an update or as no to the edit dialog.
 */
public class EventRemindMainFragment extends Fragment {
	/**
	 * Set in onActivityCreated before anything else runs. It is the context for every dialog,
	 * every view lookup and the update call, so setFindView and handleMedData must not run before
	 * it is assigned.
	 */
	private Activity mActivity;
	/**
	 * Each row container takes the tap that opens the edit dialog. Each switch shows and changes
	 * that row's on/off state.
	 */
	private LinearLayout bar1View, bar2View, bar3View, bar4View, bar5View;
	private Switch bar1Switch, bar2Switch, bar3Switch, bar4Switch, bar5Switch;
	/**
	 * For each row, barNTime shows the hour:min string and barN1 to barN7 are the weekday cells
	 * for flags w1 to w7. A cell gets the filled background when its flag is set and the _no
	 * background otherwise.
	 */
	private TextView bar1Time, bar11, bar12, bar13, bar14, bar15, bar16, bar17;
	private TextView bar2Time, bar21, bar22, bar23, bar24, bar25, bar26, bar27;
	private TextView bar3Time, bar31, bar32, bar33, bar34, bar35, bar36, bar37;
	private TextView bar4Time, bar41, bar42, bar43, bar44, bar45, bar46, bar47;
	private TextView bar5Time, bar51, bar52, bar53, bar54, bar55, bar56, bar57;
	
	/**
	 * Filled by handleMedData in JSON order. It holds five entries only when all five parsed, and
	 * fewer if parsing stopped part way.
	 */
	private List<MedData> dataList;
	/**
	 * These point at list entries 0 to 4, so setIsOpen on them changes the list's own objects.
	 * They stay null until setDataInView runs, which is why the listeners are attached only after
	 * it.
	 */
	private MedData data1, data2, data3, data4, data5;
	/**
	 * Rebuilt at the start of each switch update and handed to setMedData as the request
	 * parameters.
	 */
	private Bundle setOpenBundle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_event_remind_main, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// Views must be found before setDataInView writes to them, and parsing must finish before
		// the size check below.
		setFindView();
		handleMedData(mActivity.getIntent().getStringExtra("medData"));
		// Any parse failure leaves fewer than five rows. The rows then keep their layout defaults
		// and get no click listeners, so no tap or toggle can reach a null dataN.
		if (dataList.size() == 5) {
			setDataInView();
			setOnClickListen();
		}
	}
	
	/**
	 * Wires every row container to doClickBar with its 1-based number, and every switch to a
	 * confirm-then-save flow. The five switch handlers differ only in their switch, their dataN,
	 * the s_team value and whether the reply is printed.
	 */
	private void setOnClickListen() {
		bar1View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClickBar(1);
				
			}
		});
		bar2View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClickBar(2);
				
			}
		});
		bar3View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClickBar(3);
				
			}
		});
		bar4View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClickBar(4);
				
			}
		});
		bar5View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClickBar(5);
				
			}
		});
		// A Switch has already flipped its checked state when its click listener runs, so
		// isChecked here gives the new position the user asked for.
		bar1Switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog has one button and cannot be cancelled, so the request is sent only
				// after the user taps it. Until then the switch shows its new position while the
				// row's MedData still holds the old one.
				new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						data1.setIsOpen(bar1Switch.isChecked());
						// The update runs on a new thread so the dialog callback returns at once.
						// The row's MedData takes the new position; if the call fails, showSetFail
						// puts both back and tells the user.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// s_team is the row's 0-based index, the same number
									// doClickBar sends as no.
									setOpenBundle = new Bundle();
									setOpenBundle.putString("s_team", "0");
									setOpenBundle.putString("s_id", data1.getMedID());
									// isvalid carries the switch position as "Y" or "N", the same
									// letters handleMedData reads from on_off. It is read on this
									// worker thread when the bundle is built.
									if (bar1Switch.isChecked()) {
										setOpenBundle.putString("isvalid", "Y");
									} else {
										setOpenBundle.putString("isvalid", "N");
									}
									// The time was built as hour + ":" + min, so splitting it
									// gives back the two parts. For example, "8:30" gives s_hour
									// "8" and s_min "30". If min was missing, the time is "8:".
									// split drops the trailing empty part, so timeSplit[1] throws.
									// The catch below reports that error and nothing is sent.
									String[] timeSplit = data1.getTime().split(":");
									String hour = timeSplit[0];
									String min = timeSplit[1];
									setOpenBundle.putString("s_hour", hour);
									setOpenBundle.putString("s_min", min);
									// Each weekday flag goes out as "1" or "0", the same encoding
									// handleMedData reads from week1 to week7. For example, w3
									// true gives t3_hex "1".
									if (data1.getW1()) {
										setOpenBundle.putString("t1_hex", "1");
									} else {
										setOpenBundle.putString("t1_hex", "0");
									}
									if (data1.getW2()) {
										setOpenBundle.putString("t2_hex", "1");
									} else {
										setOpenBundle.putString("t2_hex", "0");
									}
									if (data1.getW3()) {
										setOpenBundle.putString("t3_hex", "1");
									} else {
										setOpenBundle.putString("t3_hex", "0");
									}
									if (data1.getW4()) {
										setOpenBundle.putString("t4_hex", "1");
									} else {
										setOpenBundle.putString("t4_hex", "0");
									}
									if (data1.getW5()) {
										setOpenBundle.putString("t5_hex", "1");
									} else {
										setOpenBundle.putString("t5_hex", "0");
									}
									if (data1.getW6()) {
										setOpenBundle.putString("t6_hex", "1");
									} else {
										setOpenBundle.putString("t6_hex", "0");
									}
									if (data1.getW7()) {
										setOpenBundle.putString("t7_hex", "1");
									} else {
										setOpenBundle.putString("t7_hex", "0");
									}
									// Unlike bar2 to bar5, this row does not print the returned
									// result. A status other than "0", or no answer, was not saved.
									String result = MainDataManager.setMedData(mActivity, setOpenBundle);
									// Only a reply that is a JSON array whose first object has
									// status "0" counts as saved. A missing status reads as an
									// empty string through optString and fails the check, and a
									// reply that is not such an array throws into the catch below.
									if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
										showSetFail(bar1Switch, data1);
									}
								} catch (Exception e) {
									// Any exception from building the bundle, from the call or
									// from parsing the reply lands here. The switch is rolled back
									// the same way as for a rejected status.
									System.out.println("Marlow need know error : " + e);
									e.printStackTrace();
									showSetFail(bar1Switch, data1);
								}
							}
						}).start();
					}
				}).setCancelable(false).show();
			}
		});
		// Same flow as the first row, for list index 1 and s_team "1".
		bar2Switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						data2.setIsOpen(bar2Switch.isChecked());
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									setOpenBundle = new Bundle();
									setOpenBundle.putString("s_team", "1");
									setOpenBundle.putString("s_id", data2.getMedID());
									if (bar2Switch.isChecked()) {
										setOpenBundle.putString("isvalid", "Y");
									} else {
										setOpenBundle.putString("isvalid", "N");
									}
									String[] timeSplit = data2.getTime().split(":");
									String hour = timeSplit[0];
									String min = timeSplit[1];
									setOpenBundle.putString("s_hour", hour);
									setOpenBundle.putString("s_min", min);
									if (data2.getW1()) {
										setOpenBundle.putString("t1_hex", "1");
									} else {
										setOpenBundle.putString("t1_hex", "0");
									}
									if (data2.getW2()) {
										setOpenBundle.putString("t2_hex", "1");
									} else {
										setOpenBundle.putString("t2_hex", "0");
									}
									if (data2.getW3()) {
										setOpenBundle.putString("t3_hex", "1");
									} else {
										setOpenBundle.putString("t3_hex", "0");
									}
									if (data2.getW4()) {
										setOpenBundle.putString("t4_hex", "1");
									} else {
										setOpenBundle.putString("t4_hex", "0");
									}
									if (data2.getW5()) {
										setOpenBundle.putString("t5_hex", "1");
									} else {
										setOpenBundle.putString("t5_hex", "0");
									}
									if (data2.getW6()) {
										setOpenBundle.putString("t6_hex", "1");
									} else {
										setOpenBundle.putString("t6_hex", "0");
									}
									if (data2.getW7()) {
										setOpenBundle.putString("t7_hex", "1");
									} else {
										setOpenBundle.putString("t7_hex", "0");
									}
									
									String result = MainDataManager.setMedData(mActivity, setOpenBundle);
									// Printed before it is parsed, so a reply that is not valid
									// JSON still shows in the output before the catch handles it.
									System.out.println("Marlow need know result : " + result);
									// Same rule as the first row: only status "0" in the first
									// array element leaves the new position in place.
									if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
										showSetFail(bar2Switch, data2);
									}
								} catch (Exception e) {
									System.out.println("Marlow need know error : " + e);
									e.printStackTrace();
									// Rolls back switch 2 and data2, not any other row, because
									// each handler passes its own pair.
									showSetFail(bar2Switch, data2);
								}
							}
						}).start();
					}
				}).setCancelable(false).show();
			}
		});
		// Third row: list index 2 and s_team "2", otherwise the same as the second row.
		bar3Switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						data3.setIsOpen(bar3Switch.isChecked());
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									setOpenBundle = new Bundle();
									setOpenBundle.putString("s_team", "2");
									setOpenBundle.putString("s_id", data3.getMedID());
									// Same "Y"/"N" encoding of the switch position as the other
									// rows.
									if (bar3Switch.isChecked()) { setOpenBundle.putString("isvalid", "Y"); } else { setOpenBundle.putString("isvalid", "N"); }
									String[] timeSplit = data3.getTime().split(":");
									String hour = timeSplit[0];
									String min = timeSplit[1];
									setOpenBundle.putString("s_hour", hour);
									setOpenBundle.putString("s_min", min);
									// The seven weekday flags of data3 go out as t1_hex to t7_hex,
									// "1" when set and "0" when not.
									if (data3.getW1()) { setOpenBundle.putString("t1_hex", "1"); } else { setOpenBundle.putString("t1_hex", "0"); }
									if (data3.getW2()) { setOpenBundle.putString("t2_hex", "1"); } else { setOpenBundle.putString("t2_hex", "0"); }
									if (data3.getW3()) { setOpenBundle.putString("t3_hex", "1"); } else { setOpenBundle.putString("t3_hex", "0"); }
									if (data3.getW4()) { setOpenBundle.putString("t4_hex", "1"); } else { setOpenBundle.putString("t4_hex", "0"); }
									if (data3.getW5()) { setOpenBundle.putString("t5_hex", "1"); } else { setOpenBundle.putString("t5_hex", "0"); }
									if (data3.getW6()) { setOpenBundle.putString("t6_hex", "1"); } else { setOpenBundle.putString("t6_hex", "0"); }
									if (data3.getW7()) { setOpenBundle.putString("t7_hex", "1"); } else { setOpenBundle.putString("t7_hex", "0"); }
									
									String result = MainDataManager.setMedData(mActivity, setOpenBundle);
									System.out.println("Marlow need know result : " + result);
									// Status "0" means saved. Anything else reverts switch 3
									// through showSetFail.
									if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
										showSetFail(bar3Switch, data3);
									}
								} catch (Exception e) {
									System.out.println("Marlow need know error : " + e);
									e.printStackTrace();
									showSetFail(bar3Switch, data3); } } }).start(); }
				}).setCancelable(false).show(); } });
		// Fourth row: list index 3 and s_team "3".
		bar4Switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						data4.setIsOpen(bar4Switch.isChecked());
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									setOpenBundle = new Bundle();
									setOpenBundle.putString("s_team", "3");
									setOpenBundle.putString("s_id", data4.getMedID());
									if (bar4Switch.isChecked()) { setOpenBundle.putString("isvalid", "Y"); } else { setOpenBundle.putString("isvalid", "N"); }
									// Same hour:min split as the other rows, so a time built
									// without a minute throws here and is rolled back by the
									// catch.
									String[] timeSplit = data4.getTime().split(":");
									String hour = timeSplit[0];
									String min = timeSplit[1];
									setOpenBundle.putString("s_hour", hour);
									setOpenBundle.putString("s_min", min);
									if (data4.getW1()) { setOpenBundle.putString("t1_hex", "1"); } else { setOpenBundle.putString("t1_hex", "0"); }
									if (data4.getW2()) { setOpenBundle.putString("t2_hex", "1"); } else { setOpenBundle.putString("t2_hex", "0"); }
									if (data4.getW3()) { setOpenBundle.putString("t3_hex", "1"); } else { setOpenBundle.putString("t3_hex", "0"); }
									if (data4.getW4()) { setOpenBundle.putString("t4_hex", "1"); } else { setOpenBundle.putString("t4_hex", "0"); }
									if (data4.getW5()) { setOpenBundle.putString("t5_hex", "1"); } else { setOpenBundle.putString("t5_hex", "0"); }
									if (data4.getW6()) { setOpenBundle.putString("t6_hex", "1"); } else { setOpenBundle.putString("t6_hex", "0"); }
									if (data4.getW7()) { setOpenBundle.putString("t7_hex", "1"); } else { setOpenBundle.putString("t7_hex", "0"); }
									
									String result = MainDataManager.setMedData(mActivity, setOpenBundle);
									System.out.println("Marlow need know result : " + result);
									// Status "0" means saved. Anything else reverts switch 4.
									if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
										showSetFail(bar4Switch, data4);
									}
								} catch (Exception e) {
									System.out.println("Marlow need know error : " + e);
									e.printStackTrace();
									showSetFail(bar4Switch, data4); } } }).start(); }
				}).setCancelable(false).show(); } });
		// Fifth and last row: list index 4 and s_team "4".
		bar5Switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						data5.setIsOpen(bar5Switch.isChecked());
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									setOpenBundle = new Bundle();
									setOpenBundle.putString("s_team", "4");
									setOpenBundle.putString("s_id", data5.getMedID());
									// Same "Y"/"N" encoding of the switch position as the other
									// rows.
									if (bar5Switch.isChecked()) { setOpenBundle.putString("isvalid", "Y"); } else { setOpenBundle.putString("isvalid", "N"); }
									String[] timeSplit = data5.getTime().split(":");
									String hour = timeSplit[0];
									String min = timeSplit[1];
									setOpenBundle.putString("s_hour", hour);
									setOpenBundle.putString("s_min", min);
									if (data5.getW1()) { setOpenBundle.putString("t1_hex", "1"); } else { setOpenBundle.putString("t1_hex", "0"); }
									if (data5.getW2()) { setOpenBundle.putString("t2_hex", "1"); } else { setOpenBundle.putString("t2_hex", "0"); }
									if (data5.getW3()) { setOpenBundle.putString("t3_hex", "1"); } else { setOpenBundle.putString("t3_hex", "0"); }
									if (data5.getW4()) { setOpenBundle.putString("t4_hex", "1"); } else { setOpenBundle.putString("t4_hex", "0"); }
									if (data5.getW5()) { setOpenBundle.putString("t5_hex", "1"); } else { setOpenBundle.putString("t5_hex", "0"); }
									if (data5.getW6()) { setOpenBundle.putString("t6_hex", "1"); } else { setOpenBundle.putString("t6_hex", "0"); }
									if (data5.getW7()) { setOpenBundle.putString("t7_hex", "1"); } else { setOpenBundle.putString("t7_hex", "0"); }
									
									String result = MainDataManager.setMedData(mActivity, setOpenBundle);
									System.out.println("Marlow need know result : " + result);
									// Status "0" means saved. Anything else reverts switch 5 and
									// data5.
									if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
										showSetFail(bar5Switch, data5);
									}
								} catch (Exception e) {
									System.out.println("Marlow need know error : " + e);
									e.printStackTrace();
									// The catch passes the same pair as the status check, so both
									// failure paths undo the same row.
									showSetFail(bar5Switch, data5); } } }).start(); }
				}).setCancelable(false).show(); } });
	}
	
	/**
	 * Called from a switch's worker thread when its update was not saved. Puts the switch and the
	 * row's on/off state back and tells the user.
	 */
	private void showSetFail(final Switch barSwitch, final MedData barData) {
		// The switch and the dialog are views, so the rollback is posted to the UI thread instead
		// of running on the worker that found the failure.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// setChecked does not fire an OnClickListener, so flipping the switch back does
				// not reopen the confirm dialog or send another update.
				barSwitch.setChecked(!barSwitch.isChecked());
				// Read after the flip so the MedData matches what the switch now shows. A switch
				// turned on and then rejected ends up off in both places.
				barData.setIsOpen(barSwitch.isChecked());
				// The failure dialog has no button handler, so its button only closes it.
				new AlertDialog.Builder(mActivity).setMessage(R.string.pop_dialog_save_failed).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), null).show();
			}
		});
	}
	
	/**
	 * Copies one row's state into a Bundle and opens the edit dialog with it. number is 1-based
	 * but no is 0-based, so tapping row 3 sends no 2 with data3's values.
	 */
	private void doClickBar(int number) {
		Bundle dataBundle = new Bundle();
		// A number outside 1 to 5 matches no case, and the dialog would open with an empty bundle.
		// The row listeners only ever pass 1 to 5.
		switch (number) {
		case 1:
			dataBundle.putInt("no", 0);
			dataBundle.putString("medID", data1.getMedID());
			// isOpen comes from the MedData, not from the switch, so it reflects the last
			// setIsOpen, including one made for an update whose reply has not arrived yet.
			dataBundle.putBoolean("isOpen", data1.getIsOpen());
			// time is the hour:min string built in handleMedData, for example "8:30".
			dataBundle.putString("time", data1.getTime());
			dataBundle.putBoolean("w1", data1.getW1());
			dataBundle.putBoolean("w2", data1.getW2());
			dataBundle.putBoolean("w3", data1.getW3());
			dataBundle.putBoolean("w4", data1.getW4());
			dataBundle.putBoolean("w5", data1.getW5());
			dataBundle.putBoolean("w6", data1.getW6());
			dataBundle.putBoolean("w7", data1.getW7());
			break;
		case 2:
			dataBundle.putInt("no", 1);
			dataBundle.putString("medID", data2.getMedID());
			dataBundle.putBoolean("isOpen", data2.getIsOpen());
			dataBundle.putString("time", data2.getTime());
			dataBundle.putBoolean("w1", data2.getW1());
			dataBundle.putBoolean("w2", data2.getW2());
			dataBundle.putBoolean("w3", data2.getW3());
			dataBundle.putBoolean("w4", data2.getW4());
			dataBundle.putBoolean("w5", data2.getW5());
			dataBundle.putBoolean("w6", data2.getW6());
			dataBundle.putBoolean("w7", data2.getW7());
			break;
		case 3:
			dataBundle.putInt("no", 2);
			dataBundle.putString("medID", data3.getMedID());
			dataBundle.putBoolean("isOpen", data3.getIsOpen());
			dataBundle.putString("time", data3.getTime());
			dataBundle.putBoolean("w1", data3.getW1());
			dataBundle.putBoolean("w2", data3.getW2());
			dataBundle.putBoolean("w3", data3.getW3());
			dataBundle.putBoolean("w4", data3.getW4());
			dataBundle.putBoolean("w5", data3.getW5());
			dataBundle.putBoolean("w6", data3.getW6());
			dataBundle.putBoolean("w7", data3.getW7());
			break;
		case 4:
			dataBundle.putInt("no", 3);
			dataBundle.putString("medID", data4.getMedID());
			dataBundle.putBoolean("isOpen", data4.getIsOpen());
			dataBundle.putString("time", data4.getTime());
			dataBundle.putBoolean("w1", data4.getW1());
			dataBundle.putBoolean("w2", data4.getW2());
			dataBundle.putBoolean("w3", data4.getW3());
			dataBundle.putBoolean("w4", data4.getW4());
			dataBundle.putBoolean("w5", data4.getW5());
			dataBundle.putBoolean("w6", data4.getW6());
			dataBundle.putBoolean("w7", data4.getW7());
			break;
		case 5:
			dataBundle.putInt("no", 4);
			dataBundle.putString("medID", data5.getMedID());
			dataBundle.putBoolean("isOpen", data5.getIsOpen());
			dataBundle.putString("time", data5.getTime());
			dataBundle.putBoolean("w1", data5.getW1());
			dataBundle.putBoolean("w2", data5.getW2());
			dataBundle.putBoolean("w3", data5.getW3());
			dataBundle.putBoolean("w4", data5.getW4());
			dataBundle.putBoolean("w5", data5.getW5());
			dataBundle.putBoolean("w6", data5.getW6());
			dataBundle.putBoolean("w7", data5.getW7());
			break;
		}
		
		CustomEditEventMedDialog medDialog = new CustomEditEventMedDialog(mActivity, dataBundle);
		// A transparent window background leaves only the dialog's own layout visible, with no
		// default frame colour behind it.
		medDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		medDialog.show();
	}
	
	/**
	 * Binds list entries 0 to 4 to rows 1 to 5 and keeps references in data1 to data5 for the
	 * listeners. It needs dataList to hold at least five entries, which onActivityCreated checks
	 * before calling it.
	 */
	private void setDataInView() {
		data1 = dataList.get(0);
		bar1Time.setText(data1.getTime());
		// setChecked runs before setOnClickListen attaches anything, and it does not fire click
		// listeners anyway, so loading never sends an update.
		bar1Switch.setChecked(data1.getIsOpen());
		// Both branches set a drawable, so each cell's look always follows its flag, whatever
		// background the layout gave it.
		if (data1.getW1()) { bar11.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar11.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data1.getW2()) { bar12.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar12.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data1.getW3()) { bar13.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar13.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data1.getW4()) { bar14.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar14.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data1.getW5()) { bar15.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar15.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data1.getW6()) { bar16.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar16.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data1.getW7()) { bar17.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar17.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		
		// Row 2 from list index 1, drawn with the same pattern as row 1.
		data2 = dataList.get(1);
		bar2Time.setText(data2.getTime());
		bar2Switch.setChecked(data2.getIsOpen());
		if (data2.getW1()) { bar21.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar21.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data2.getW2()) { bar22.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar22.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data2.getW3()) { bar23.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar23.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data2.getW4()) { bar24.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar24.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data2.getW5()) { bar25.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar25.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data2.getW6()) { bar26.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar26.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data2.getW7()) { bar27.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar27.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		
		// Row 3 from list index 2.
		data3 = dataList.get(2);
		bar3Time.setText(data3.getTime());
		bar3Switch.setChecked(data3.getIsOpen());
		if (data3.getW1()) { bar31.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar31.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data3.getW2()) { bar32.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar32.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data3.getW3()) { bar33.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar33.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data3.getW4()) { bar34.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar34.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data3.getW5()) { bar35.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar35.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data3.getW6()) { bar36.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar36.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data3.getW7()) { bar37.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar37.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		
		// Row 4 from list index 3.
		data4 = dataList.get(3);
		bar4Time.setText(data4.getTime());
		bar4Switch.setChecked(data4.getIsOpen());
		if (data4.getW1()) { bar41.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar41.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data4.getW2()) { bar42.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar42.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data4.getW3()) { bar43.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar43.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data4.getW4()) { bar44.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar44.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data4.getW5()) { bar45.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar45.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data4.getW6()) { bar46.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar46.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data4.getW7()) { bar47.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar47.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		
		// Row 5 from list index 4. This is the last index read, so a list of exactly five fills
		// every row.
		data5 = dataList.get(4);
		bar5Time.setText(data5.getTime());
		bar5Switch.setChecked(data5.getIsOpen());
		if (data5.getW1()) { bar51.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar51.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data5.getW2()) { bar52.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar52.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data5.getW3()) { bar53.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar53.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data5.getW4()) { bar54.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar54.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data5.getW5()) { bar55.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar55.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data5.getW6()) { bar56.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar56.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
		if (data5.getW7()) { bar57.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background); } else { bar57.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no); }
	}
	
	/**
	 * Parses the intent JSON into MedData rows. It expects an array whose first object holds a
	 * "Data" array of at least five objects. Only the first five are read and any further entries
	 * are ignored.
	 */
	private void handleMedData(String data) {
		// A new list on each call, so after a failure it holds only the rows parsed before it.
		dataList = new ArrayList<MedData>();
		try {
			JSONArray arr = new JSONArray(data);
			JSONObject objectArr = arr.getJSONObject(0);
			JSONArray dataArr = objectArr.getJSONArray("Data");
			// getJSONObject throws when Data has fewer than five entries. A four-entry array
			// yields four rows and the load-failed dialog.
			for (int i = 0; i < 5; i++) {
				JSONObject resultJson = dataArr.getJSONObject(i);
				// optString returns an empty string for a missing key, so missing fields become ""
				// instead of throwing.
				String hour     = resultJson.optString("hour");
				String min      = resultJson.optString("min");
				String medId    = resultJson.optString("s_id");
				String week1    = resultJson.optString("week1");
				String week2    = resultJson.optString("week2");
				String week3    = resultJson.optString("week3");
				String week4    = resultJson.optString("week4");
				String week5    = resultJson.optString("week5");
				String week6    = resultJson.optString("week6");
				String week7    = resultJson.optString("week7");
				String on_off   = resultJson.optString("on_off");
				// For example, hour "8" and min "30" give "8:30". No zero padding is added, so "8"
				// and "5" give "8:5". A missing min gives "8:", which the switch handlers cannot
				// split into two parts.
				String time = hour + ":" + min;
				boolean isOpen = false;
				// Only the exact string "Y" turns the reminder on. "y", "1" or a missing on_off
				// all read as off.
				if (on_off.equals("Y")) { isOpen = true; } else { isOpen = false;}
				boolean w1 = false, w2 = false, w3 = false, w4 = false, w5= false, w6 = false, w7 = false;
				// Likewise only "1" sets a weekday flag. week1 maps to w1, and later to cell barN1
				// and to t1_hex in an update.
				if (week1.equals("1")) { w1 = true; } else { w1 = false; }
				if (week2.equals("1")) { w2 = true; } else { w2 = false; }
				if (week3.equals("1")) { w3 = true; } else { w3 = false; }
				if (week4.equals("1")) { w4 = true; } else { w4 = false; }
				if (week5.equals("1")) { w5 = true; } else { w5 = false; }
				if (week6.equals("1")) { w6 = true; } else { w6 = false; }
				if (week7.equals("1")) { w7 = true; } else { w7 = false; }
				
				// Arguments in order: the time string, the on/off state, the seven weekday flags,
				// then the id from s_id.
				MedData medData = new MedData(time, isOpen, w1, w2, w3, w4, w5, w6, w7, medId);
				dataList.add(medData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only JSONException is caught. A string that is not JSON, or one with the wrong
			// shape, shows the load-failed dialog and leaves dataList short, so the rows are never
			// bound.
			new AlertDialog.Builder(mActivity).setMessage(R.string.pop_dialog_load_failed).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), null).show();
		}
	}
	
	/**
	 * Looks each view up through the activity rather than the fragment's own view, so each id must
	 * be findable in the activity's view hierarchy, and findViewById returns the first match. Each
	 * cast fails if the layout gives that id to a different view type.
	 */
	private void setFindView() {
		bar1View = (LinearLayout) mActivity.findViewById(R.id.bar1_view);
		bar1Switch = (Switch) mActivity.findViewById(R.id.bar1_switch);
		bar1Time = (TextView) mActivity.findViewById(R.id.bar1_time);
		// Cells barN1 to barN7 map to ids barN_w1 to barN_w7, in the same order as the w1 to w7
		// flags they display.
		bar11 = (TextView) mActivity.findViewById(R.id.bar1_w1);
		bar12 = (TextView) mActivity.findViewById(R.id.bar1_w2);
		bar13 = (TextView) mActivity.findViewById(R.id.bar1_w3);
		bar14 = (TextView) mActivity.findViewById(R.id.bar1_w4);
		bar15 = (TextView) mActivity.findViewById(R.id.bar1_w5);
		bar16 = (TextView) mActivity.findViewById(R.id.bar1_w6);
		bar17 = (TextView) mActivity.findViewById(R.id.bar1_w7);
		
		// Row 2 follows the same id pattern with the bar2_ prefix.
		bar2View = (LinearLayout) mActivity.findViewById(R.id.bar2_view);
		bar2Switch = (Switch) mActivity.findViewById(R.id.bar2_switch);
		bar2Time = (TextView) mActivity.findViewById(R.id.bar2_time);
		bar21 = (TextView) mActivity.findViewById(R.id.bar2_w1);
		bar22 = (TextView) mActivity.findViewById(R.id.bar2_w2);
		bar23 = (TextView) mActivity.findViewById(R.id.bar2_w3);
		bar24 = (TextView) mActivity.findViewById(R.id.bar2_w4);
		bar25 = (TextView) mActivity.findViewById(R.id.bar2_w5);
		bar26 = (TextView) mActivity.findViewById(R.id.bar2_w6);
		bar27 = (TextView) mActivity.findViewById(R.id.bar2_w7);
		
		bar3View = (LinearLayout) mActivity.findViewById(R.id.bar3_view);
		bar3Switch = (Switch) mActivity.findViewById(R.id.bar3_switch);
		bar3Time = (TextView) mActivity.findViewById(R.id.bar3_time);
		bar31 = (TextView) mActivity.findViewById(R.id.bar3_w1);
		bar32 = (TextView) mActivity.findViewById(R.id.bar3_w2);
		bar33 = (TextView) mActivity.findViewById(R.id.bar3_w3);
		bar34 = (TextView) mActivity.findViewById(R.id.bar3_w4);
		bar35 = (TextView) mActivity.findViewById(R.id.bar3_w5);
		bar36 = (TextView) mActivity.findViewById(R.id.bar3_w6);
		bar37 = (TextView) mActivity.findViewById(R.id.bar3_w7);
		
		bar4View = (LinearLayout) mActivity.findViewById(R.id.bar4_view);
		bar4Switch = (Switch) mActivity.findViewById(R.id.bar4_switch);
		bar4Time = (TextView) mActivity.findViewById(R.id.bar4_time);
		bar41 = (TextView) mActivity.findViewById(R.id.bar4_w1);
		bar42 = (TextView) mActivity.findViewById(R.id.bar4_w2);
		bar43 = (TextView) mActivity.findViewById(R.id.bar4_w3);
		bar44 = (TextView) mActivity.findViewById(R.id.bar4_w4);
		bar45 = (TextView) mActivity.findViewById(R.id.bar4_w5);
		bar46 = (TextView) mActivity.findViewById(R.id.bar4_w6);
		bar47 = (TextView) mActivity.findViewById(R.id.bar4_w7);
		
		// Last row. Nothing here checks for null, so an id missing from the layout surfaces only
		// when setDataInView or setOnClickListen touches that view.
		bar5View = (LinearLayout) mActivity.findViewById(R.id.bar5_view);
		bar5Switch = (Switch) mActivity.findViewById(R.id.bar5_switch);
		bar5Time = (TextView) mActivity.findViewById(R.id.bar5_time);
		bar51 = (TextView) mActivity.findViewById(R.id.bar5_w1);
		bar52 = (TextView) mActivity.findViewById(R.id.bar5_w2);
		bar53 = (TextView) mActivity.findViewById(R.id.bar5_w3);
		bar54 = (TextView) mActivity.findViewById(R.id.bar5_w4);
		bar55 = (TextView) mActivity.findViewById(R.id.bar5_w5);
		bar56 = (TextView) mActivity.findViewById(R.id.bar5_w6);
		bar57 = (TextView) mActivity.findViewById(R.id.bar5_w7);
	}
}

/*
 * Lets the user view and edit three whitelist entries, each a name, phone and relationship, plus
 * an on/off switch, and saves them through LoadingDataManager. onCreate parses the JSON passed in
 * the "result" intent extra into a WhiteListData, binds the views, shows the current values as
 * hints and wires the complete button. The order matters because setDataInView reads both data and
 * the views. Confirming the dialog copies every non-empty box and the switch state into data. It
 * then saves data on a background thread, which finishes the activity. One WhiteListData instance
 * is shared by parsing, display and saving.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataMoudle.WhiteListData;
import com.telratix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListActivity extends Activity {

    private Switch onOffSwitch;
    private EditText bar1name, bar1phone, bar1family, bar2name, bar2phone, bar2family, bar3name, bar3phone, bar3family;
    private TextView completeView;

    /**
     * Filled by handleResultData, read by setDataInView and changed in place by doSetWhiteList
     * before it is saved.
     */
    private WhiteListData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);

        // JSON text from the starting intent, in the shape handleResultData describes.
        String result = getIntent().getStringExtra("result");

        handleResultData(result);

        setFindView();

        setDataInView();

        setOnClickListen();
    }

    /**
     * The complete button only opens a confirmation; saving happens when that dialog is confirmed.
     */
    private void setOnClickListen() {
        //完成鎖定變白名單
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so the dialog closes only through its yes button, and that
                // button is the only path that saves.
                new AlertDialog.Builder(WhiteListActivity.this)
                        .setMessage(R.string.pop_please_restart_dialog)
                        .setPositiveButton(getString(R.string.pop_dialog_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        doSetWhiteList();
                                    }
                                })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Only boxes the user typed into override data; a blank box keeps the value parsed from the
     * intent, which the screen showed only as a hint. Example: leaving the second phone box blank
     * keeps the stored phone, '#' characters included, while a typed number is stored exactly as
     * typed.
     */
    private void doSetWhiteList() {
        //重新填入值

        String bar1EditName = bar1name.getText().toString();
        String bar1EditPhone = bar1phone.getText().toString();
        String bar1EditFamily = bar1family.getText().toString();

        String bar2EditName = bar2name.getText().toString();
        String bar2EditPhone = bar2phone.getText().toString();
        String bar2EditFamily = bar2family.getText().toString();

        String bar3EditName = bar3name.getText().toString();
        String bar3EditPhone = bar3phone.getText().toString();
        String bar3EditFamily = bar3family.getText().toString();

        if(!bar1EditName.equals("")){
            data.setName1(bar1EditName);
        }
        if(!bar1EditPhone.equals("")){
            data.setPhone1(bar1EditPhone);
        }
        if(!bar1EditFamily.equals("")){
            data.setFamily1(bar1EditFamily);
        }


        if(!bar2EditName.equals("")){
            data.setName2(bar2EditName);
        }
        if(!bar2EditPhone.equals("")){
            data.setPhone2(bar2EditPhone);
        }
        if(!bar2EditFamily.equals("")){
            data.setFamily2(bar2EditFamily);
        }


        if(!bar3EditName.equals("")){
            data.setName3(bar3EditName);
        }
        if(!bar3EditPhone.equals("")){
            data.setPhone3(bar3EditPhone);
        }
        if(!bar3EditFamily.equals("")){
            data.setFamily3(bar3EditFamily);
        }

        // Checked becomes "1" and unchecked "0", the strings setDataInView reads back.
        if(onOffSwitch.isChecked()){
            data.setOnOff("1");
        } else {
            data.setOnOff("0");
        }

        // The save runs off the main thread; finish() follows whatever setWhiteList returns, and
        // its result is only printed.
        new Thread(new Runnable() {
            public void run() {
                String setResult = LoadingDataManager.setWhiteList(WhiteListActivity.this, data);
                System.out.println("Avery need know result : " + setResult);
                finish();
            }
        }).start();
    }

    /**
     * Current values go into hints, not text, so every box starts empty and doSetWhiteList can
     * recognise untouched boxes by their empty text; an empty value shows a prompt string instead.
     */
    private void setDataInView() {
        //Switch
        if(data.getOnOff().equals("0")){
            // Only a stored "0" leaves the switch off; any other value turns it on.
            onOffSwitch.setChecked(false);
        } else {
            onOffSwitch.setChecked(true);
        }


        if(data.getName1().equals("")){
            bar1name.setHint(getString(R.string.hint_input_name));
        } else {
            bar1name.setHint(data.getName1());
        }

        // '#' characters are stripped for display only; for example "#123#" shows as "123", while
        // data keeps the original.
        String phone = data.getPhone1().replace("#","");
        if(phone.equals("")){
            bar1phone.setHint(getString(R.string.hint_input_phone));
        } else {
            bar1phone.setHint(phone);
        }

        if(data.getFamily1().equals("")){
            bar1family.setHint(getString(R.string.hint_input_family));
        } else {
            bar1family.setHint(data.getFamily1());
        }

        //Bar 2
        if(data.getName2().equals("")){
            bar2name.setHint(getString(R.string.hint_input_name));
        } else {
            bar2name.setHint(data.getName2());
        }

        phone = data.getPhone2().replace("#","");
        if(phone.equals("")){
            bar2phone.setHint(getString(R.string.hint_input_phone));
        } else {
            bar2phone.setHint(phone);
        }

        if(data.getFamily2().equals("")){
            bar2family.setHint(getString(R.string.hint_input_family));
        } else {
            bar2family.setHint(data.getFamily2());
        }


        //Bar 3
        if(data.getName3().equals("")){
            bar3name.setHint(getString(R.string.hint_input_name));
        } else {
            bar3name.setHint(data.getName3());
        }

        phone = data.getPhone3().replace("#","");
        if(phone.equals("")){
            bar3phone.setHint(getString(R.string.hint_input_phone));
        } else {
            bar3phone.setHint(phone);
        }

        if(data.getFamily3().equals("")){
            bar3family.setHint(getString(R.string.hint_input_family));
        } else {
            bar3family.setHint(data.getFamily3());
        }
    }

    /**
     * Expects a JSON array whose first object holds the arrays whiteListName, whiteListPhone and
     * whiteListRelationship, each with at least three entries (extras are ignored), and an integer
     * whiteListOn.
     */
    private void handleResultData(String result) {
        Log.e("接听返回", result.toString());
        //WhiteListData用來解析json並記錄到該class；
        data = new WhiteListData();
        // On a JSONException the stack trace is printed and data keeps only the fields set before
        // the failure; the rest stay as a new WhiteListData has them.
        try {
            JSONObject jsonObject = new JSONArray(result)
                    .getJSONObject(0);

            //取得json裡面的array
            JSONArray nameArr = jsonObject.getJSONArray("whiteListName");
            JSONArray phoneArr = jsonObject.getJSONArray("whiteListPhone");
            JSONArray familyArr = jsonObject.getJSONArray("whiteListRelationship");
            // org.json's getInt also accepts a numeric string; the value is kept as text such as
            // "1".
            String onOff = String.valueOf(jsonObject.getInt("whiteListOn"));

            //將讀取到的value逐一填入
            data.setOnOff(onOff);
            // Index i of each array fills entry i+1; getString on a missing index throws, so the
            // fill stops there.
            data.setName1(nameArr.getString(0));
            data.setName2(nameArr.getString(1));
            data.setName3(nameArr.getString(2));
            data.setPhone1(phoneArr.getString(0));
            data.setPhone2(phoneArr.getString(1));
            data.setPhone3(phoneArr.getString(2));
            data.setFamily1(familyArr.getString(0));
            data.setFamily2(familyArr.getString(1));
            data.setFamily3(familyArr.getString(2));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Must run before setDataInView and setOnClickListen, which use every field bound here.
     */
    private void setFindView() {
        //bar 1
        bar1name = (EditText) findViewById(R.id.white_list_bar_1_name);
        bar1phone = (EditText) findViewById(R.id.white_list_bar_1_phone);
        bar1family = (EditText) findViewById(R.id.white_list_bar_1_family);

        //bar 2
        bar2name = (EditText) findViewById(R.id.white_list_bar_2_name);
        bar2phone = (EditText) findViewById(R.id.white_list_bar_2_phone);
        bar2family = (EditText) findViewById(R.id.white_list_bar_2_family);

        //bar 3
        bar3name = (EditText) findViewById(R.id.white_list_bar_3_name);
        bar3phone = (EditText) findViewById(R.id.white_list_bar_3_phone);
        bar3family = (EditText) findViewById(R.id.white_list_bar_3_family);

        //Switch
        onOffSwitch = (Switch) findViewById(R.id.white_list_switch);

        //完成鍵
        completeView = (TextView) findViewById(R.id.white_list_complete);
    }
}

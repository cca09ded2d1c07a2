package com.telratix.DataManager;

import org.json.JSONObject;

/**
 * Builds the AppDataJson text of a meter upload. Arguments the server gives no meaning to are
 * keyed by their position, f3 being the third.
 */
public class MeasureJsonFormat {

    // blood pressure, type 0x36
    public String jsonformat(String type, String account, String f3, String f4, String f5, String time,
                             String createTime, String f8, String f9, String systolic, String diastolic,
                             String f12, String heartbeat, String f14, String f15, String f16, String year) {
        return json("type", type, "account", account, "f3", f3, "f4", f4, "f5", f5, "time", time,
                "createTime", createTime, "f8", f8, "f9", f9, "systolic", systolic, "diastolic", diastolic,
                "f12", f12, "heartbeat", heartbeat, "f14", f14, "f15", f15, "f16", f16, "year", year);
    }

    // blood glucose in mg/dL, type 0x37
    public String jsonformat(String type, String account, String f3, String bloodglucose, String time,
                             String f6, String f7) {
        return json("type", type, "account", account, "f3", f3, "bloodglucose", bloodglucose,
                "time", time, "f6", f6, "f7", f7);
    }

    private static String json(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(JSONObject.quote(keyValues[i])).append(":").append(JSONObject.quote(keyValues[i + 1]));
        }
        return sb.append("}").toString();
    }
}

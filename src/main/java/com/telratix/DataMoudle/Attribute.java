package com.telratix.DataMoudle;

import com.telratix.DataManager.MainDataManager;

import java.util.HashMap;

/**
 * Account, hash and timestamp of one request, computed once when built.
 */
public class Attribute {

    private String account;
    private HashMap<String, String> hashMap;

    public Attribute(String account, String password) {
        this.account = account;
        this.hashMap = MainDataManager.hashCodeForUrl(account, password);
    }

    public String getAccount() {
        return account;
    }

    public String getHash() {
        return hashMap.get(MainDataManager.RESULT_KEY_HASH);
    }

    // the form-body timestamp, with the space written as %20
    public String getTimeStamp() {
        return hashMap.get(MainDataManager.RESULT_KEY_TIMESTAMP);
    }
}

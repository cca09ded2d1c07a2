package com.telratix.DataMoudle;

public class Position {

    private String no;
    private String name;
    private String address;
    private String mac;

    public Position(String no, String title, String address, String mac) {
        this.no = no;
        this.name = title;
        this.address = address;
        this.mac = mac;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMac() {
        return mac;
    }
}

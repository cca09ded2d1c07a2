/*
 * Holds an on/off flag and three numbered groups, each with a name, a phone and a family text. All
 * are plain strings with one getter and one setter apiece.
 */
package com.telratix.DataMoudle;

/**
 * Starts with empty texts and the list off, so a failed parse leaves no null behind.
 */
public class WhiteListData {

    /**
     * Text, not boolean: "0" is the starting value, and setOnOff stores any string it is given
     * without mapping it.
     */
    private String onOff = "0";
    /**
     * Fields are grouped only by their digit; nothing ties name1 to phone1 or family1, so each
     * setter changes one field alone.
     */
    private String name1 = "";
    private String name2 = "";
    private String name3 = "";
    private String phone1 = "";
    private String phone2 = "";
    private String phone3 = "";
    private String family1 = "";
    private String family2 = "";
    private String family3 = "";

    public String getOnOff() {
        return onOff;
    }

    /**
     * Setters store the argument as is, including null, so the non-null start holds only for
     * fields never set.
     */
    public void setOnOff(String onOff) {
        this.onOff = onOff;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getFamily1() {
        return family1;
    }

    public void setFamily1(String family1) {
        this.family1 = family1;
    }

    public String getFamily2() {
        return family2;
    }

    public void setFamily2(String family2) {
        this.family2 = family2;
    }

    public String getFamily3() {
        return family3;
    }

    public void setFamily3(String family3) {
        this.family3 = family3;
    }
}

/*
 * Patient details: identity, the IM group id, contact data, body measures, location and medical
 * history, all kept as the server's strings.
 */
package com.ixrerio.doctor.bean;

/**
 * 患者详情
 */
public class PatientDetailsResonse {
    //患者ID
    private String wxUserinfoId;
    private String name;
    //IM 群组id
    private String groupId;
    private String mobile;
    /**
     * Plain text; unlike the dentist profile, no sex coding is defined here.
     */
    private String sex;
    /**
     * Stored as received and not parsed into a date.
     */
    private String birthday;
    /**
     * Height and weight are strings with no fixed unit here, so they need converting before any
     * calculation.
     */
    private String height;
    private String weight;
    private String province;
    private String city;
    //病史
    private String history;
    //过敏史
    private String allergy;

    public String getWxUserinfoId() {
        return wxUserinfoId;
    }

    public void setWxUserinfoId(String wxUserinfoId) {
        this.wxUserinfoId = wxUserinfoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the IM group id as received, and null when the reply omits it.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Free text as entered, returned unchanged.
     */
    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }
}

/*
 * Dentist profile from the server: identity, location, hospital, department, specialties,
 * introduction and sharing data. Several coded values come with a separate display string: sex and
 * sexStr, department and departmentStr, and province and city ids and names. The class stores both
 * halves independently, so setting one never updates the other.
 */
package com.ixrerio.doctor.bean;

import java.util.List;

/**
 * 牙医信息
 */
public class DentistResponse {
    //牙医ID
    private String id;
    private String headImg;
    private String name;
    //1 男 2 女 3 其他
    private String sex;
    /**
     * Display text for sex, filled from the reply and never derived from sex here.
     */
    private String sexStr;
    private String idcard;
    /**
     * Province and city ids are strings, while department is an int.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String hospital;
    //职称
    private String title;
    //科室ID
    private int department;
    /**
     * Display name of the department, set independently of the numeric department.
     */
    private String departmentStr;
    //擅长
    private List<SelectGoodBean> good;
    private String introduction;
    //邀请二维码图片
    private String qrCode;
    private String shareUrl;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexStr() {
        return sexStr;
    }

    public void setSexStr(String sexStr) {
        this.sexStr = sexStr;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 when the reply has no department, since an int cannot be null.
     */
    public int getDepartment() {
        return department;
    }

    public void setDepartment(int department) {
        this.department = department;
    }

    public String getDepartmentStr() {
        return departmentStr;
    }

    public void setDepartmentStr(String departmentStr) {
        this.departmentStr = departmentStr;
    }

    /**
     * Returns the stored list itself, and null when the reply has no good field.
     */
    public List<SelectGoodBean> getGood() {
        return good;
    }

    public void setGood(List<SelectGoodBean> good) {
        this.good = good;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Returned exactly as the server sent it; nothing here builds or checks it.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

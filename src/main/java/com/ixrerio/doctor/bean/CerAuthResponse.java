/*
 * Certificate images for qualification review, two per kind: practice licence, qualification and
 * title certificates. Each value is stored exactly as received.
 */
package com.ixrerio.doctor.bean;

/**
 * 资质认证图片
 */
public class CerAuthResponse {
    //执业证书
    private String license1;
    /**
     * Second image of the same kind as license1; null when the reply omits it.
     */
    private String license2;
    //资格证书
    private String qualification1;
    /**
     * Second image of the qualification kind; null when omitted.
     */
    private String qualification2;
    //职称证书
    private String technology1;
    /**
     * Second image of the title kind; null when omitted.
     */
    private String technology2;

    public String getLicense1() {
        return license1;
    }

    public void setLicense1(String license1) {
        this.license1 = license1;
    }

    public String getLicense2() {
        return license2;
    }

    public void setLicense2(String license2) {
        this.license2 = license2;
    }

    public String getQualification1() {
        return qualification1;
    }

    public void setQualification1(String qualification1) {
        this.qualification1 = qualification1;
    }

    public String getQualification2() {
        return qualification2;
    }

    public void setQualification2(String qualification2) {
        this.qualification2 = qualification2;
    }

    public String getTechnology1() {
        return technology1;
    }

    public void setTechnology1(String technology1) {
        this.technology1 = technology1;
    }

    public String getTechnology2() {
        return technology2;
    }

    public void setTechnology2(String technology2) {
        this.technology2 = technology2;
    }
}

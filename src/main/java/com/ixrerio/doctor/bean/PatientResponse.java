/*
 * A patient record with name, avatar and pinyin fields, plus two helpers that derive an index
 * letter from firstChar for grouping lists. Both take the upper-cased first character of firstChar
 * and return it when it is A–Z. Otherwise patientSort returns "就" and getOnlyFirstChat returns
 * "#".
 */
package com.ixrerio.doctor.bean;

import com.ixrerio.doctor.tools.TextTools;

public class PatientResponse extends BaseResponse {
    //患者ID号
    private String id;
    //患者姓名
    private String name;
    //患者头像
    private String headImg;
    //患者的姓名简拼
    private String pyinShort;
    //患者姓名的首字母
    private String firstChar;
    //名称拼音首字母
    private String onlyFirstChat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPyinShort() {
        return pyinShort;
    }

    public void setPyinShort(String pyinShort) {
        this.pyinShort = pyinShort;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    /**
     * 判断名称首字母，A-Z返回该字母，其他的返回"就"
     */
    public String patientSort() {
        // firstChar must not be null, because toUpperCase runs before the emptiness check. For
        // example, "zhang" gives "Z" and "7" gives "就". An empty firstChar gives "", which
        // isEnglish accepts, so "" is returned rather than the fallback.
        String headName = TextTools.isEmpty(firstChar.toUpperCase()) ? "" : firstChar.toUpperCase().substring(0, 1);
        if (isEnglish(headName)) {
            return headName;
        } else {
            return "就";
        }
    }

    /**
     * The value is derived from firstChar, and the onlyFirstChat field is never read. For example,
     * "li" gives "L" and "张" gives "#".
     */
    public String getOnlyFirstChat() {
        String headName = TextTools.isEmpty(firstChar.toUpperCase()) ? "" : firstChar.toUpperCase().substring(0, 1);
        if (isEnglish(headName)) {
            return headName;
        } else {
            return "#";
        }
    }

    /**
     * The * quantifier lets the empty string match, and only upper-case ASCII letters count, which
     * is why callers upper-case first.
     */
    public static boolean isEnglish(String text) {
        return text.matches("[A-Z]*");
    }
}

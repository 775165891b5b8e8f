/*
 * Plain holder that fastjson fills from the id and title keys of the city data.
 */
package com.ixrerio.doctor.tools.pic;

/**
 * 列表选项：id 与显示的标题
 */
public class ItemBean {
    public String id;
    public String title;
}

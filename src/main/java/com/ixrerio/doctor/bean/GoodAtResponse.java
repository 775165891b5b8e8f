/*
 * Department and its treatment items as parsed from server JSON. The public map is an extra index
 * of items by id that is filled on the client, and each item's check flag records a local
 * selection.
 */
package com.ixrerio.doctor.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * 科室及其下的擅长治疗项目
 */
public class GoodAtResponse {
    //科室ID
    private int id;
    private String name;
    private String img;
    private List<GoodAtSubBean> list;
    /**
     * 擅长项目按 id 索引，由选择页面填充
     */
    public Map<Integer, GoodAtSubBean> map;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<GoodAtSubBean> getList() {
        return list;
    }

    public void setList(List<GoodAtSubBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Serializes the object to JSON with fastjson, which gives a readable dump of the
        // department.
        return JSON.toJSONString(this);
    }

    /**
     * Static, so the parser can create items on their own.
     */
    public static class GoodAtSubBean {
        private int id;
        private String name;
        //是否选中（本地）
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Defaults to false, so parsed items start unselected unless the JSON itself sets check.
         */
        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

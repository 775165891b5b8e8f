/*
 * Loads the province and city list from a bundled JSON asset once, caches the parsed array in a
 * static field, and turns entries into ItemBean lists on request.
 */
package com.ixrerio.doctor.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.tools.pic.ItemBean;

import org.xutils.common.util.IOUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据，来自 assets/city.json：[{"id":"省ID","title":"省名","city":[{"id":"市ID","title":"市名"}]}]
 */
public class CityUtils {
    private static JSONArray provinces;

    private static JSONArray getData() {
        if (provinces == null) {
            InputStream in = null;
            try {
                in = MyApplication.getApplication().getAssets().open("city.json");
                provinces = JSON.parseArray(IOUtil.readStr(in));
            } catch (Exception e) {
                // A missing or malformed asset becomes an unchecked exception, so getProvince and
                // getCity fail rather than return an empty list.
                throw new IllegalStateException("读取省市数据失败", e);
            } finally {
                IOUtil.closeQuietly(in);
            }
        }
        return provinces;
    }

    public static List<ItemBean> getProvince() {
        return getData().toJavaList(ItemBean.class);
    }

    public static List<ItemBean> getCity(String provinceId) {
        for (int i = 0; i < getData().size(); i++) {
            JSONObject province = getData().getJSONObject(i);
            // Matches by exact id string; an unknown or null provinceId matches nothing and falls
            // through to an empty list.
            if (province.getString("id").equals(provinceId)) {
                return province.getJSONArray("city").toJavaList(ItemBean.class);
            }
        }
        return new ArrayList<>();
    }
}

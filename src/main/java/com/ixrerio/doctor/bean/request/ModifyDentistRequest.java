/*
 * The request body for updating a doctor's profile. fastjson turns the public fields into JSON
 * keys, department is sent as a number, and good nests a list of SelectGoodBean id and name
 * objects.
 */
package com.ixrerio.doctor.bean.request;

import com.ixrerio.doctor.bean.SelectGoodBean;

import java.util.List;

/**
 * 修改医生信息
 */

public class ModifyDentistRequest extends BaseRequest {
    public String doctorId;
    public String headImg;
    public int department;
    public String title;
    public String hospital;
    public String cityId;
    public String provinceId;
    public String sex;
    public String name;
    public String idcard;
    public String introduction;
    public List<SelectGoodBean> good;
}

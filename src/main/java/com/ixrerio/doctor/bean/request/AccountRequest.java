package com.ixrerio.doctor.bean.request;

/**
 * 获取账目
 * <p>
 * doctorId	string	是	医生ID
 * pageNum	int	是	页序号，从0开始
 * num	string	否	每页数量，默认20
 */

public class AccountRequest extends BaseRequest {
    public String doctorId;
    /**
     * Pages count from 0. num is a string; fastjson leaves out null fields, so an unset num is not
     * sent.
     */
    public int pageNum;
    public String num;
}

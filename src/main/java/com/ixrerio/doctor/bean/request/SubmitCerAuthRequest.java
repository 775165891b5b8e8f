package com.ixrerio.doctor.bean.request;

/**
 * 提交证件请求
 * <p>
 * doctorId	string	是	医生ID
 * qualification1	string	是	资质证书正面
 * qualification2	string	是	资质证书反面
 * technology1	string	是	执业证书正面
 * technology2	string	是	执业证书反面
 * license1	string	是	营业执照正面
 * license2	string	是	营业执照反面
 */

public class SubmitCerAuthRequest extends BaseRequest {
    /**
     * Each pair is the front and back image of one certificate; all six are required.
     */
    public String doctorId;
    public String qualification1;
    public String qualification2;
    public String technology1;
    public String technology2;
    public String license1;
    public String license2;


}

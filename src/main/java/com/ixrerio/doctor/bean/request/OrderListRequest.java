package com.ixrerio.doctor.bean.request;

/**
 * 获取列表的请求
 */

public class OrderListRequest extends BaseRequest {
   //医生id
    public String doctorId;
   //问诊状态,0新问诊1复诊2新视频3复视频4新预约5复预约6新处方7复处方8已预约9加号列表10系统消息
    public String type;
    //状态
    public String status;

}

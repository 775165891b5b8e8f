package com.ixrerio.doctor.bean.request;

/**
 * 设置处理项数据
 */

public class SetWorkItemRequest extends BaseRequest {
    //医生id
    public String doctorId;
    //欢迎语
    public String welcomeText;
    //免费次数
    public String freeMessageCount;
    //图文收费
    public String textMoney;
    //视频收费
    public String videoMoney;

}

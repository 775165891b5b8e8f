package com.ixrerio.doctor.bean;

import com.ixrerio.doctor.bean.request.BaseRequest;

/**
 * Both ids are required and go out as one JSON body through BaseRequest.
 */
public class IMRequest extends BaseRequest {
    //groupId	string	是	群组id
    //doctorId	string	是	用户id
    public String groupId;
    public String doctorId;
}

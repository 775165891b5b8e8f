package com.ixrerio.doctor.bean.request;

/**
 * Body for calls that take only the doctor id.
 */
public class DoctorIdParamRequest extends BaseRequest {
    /**
     * doctorId	string	是	医生id
     */
    public String doctorId;
}

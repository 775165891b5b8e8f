package com.ixrerio.doctor.bean.request;

/**
 * Same single field as DoctorIdParamRequest, kept as its own type.
 */
public class GetDentistHomeRequest extends BaseRequest {
    /**
     * doctorId	string	是	医生ID
     */
    public String doctorId;
}

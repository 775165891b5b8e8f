/*
 * A version check payload in which every field, flags and strategy included, is kept as a raw
 * string.
 */
package com.ixrerio.doctor.bean;

public class VersionResponse extends BaseResponse {
    public String isAudit;        //是否需要审核
    public String url;            //url
    public String upgradeStrategy;//升级策略
    public String content;
}

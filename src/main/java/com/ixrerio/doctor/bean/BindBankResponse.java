/*
 * Withdrawal account returned by the server: bank, holder name, account number and phone, all
 * plain strings with no validation.
 */
package com.ixrerio.doctor.bean;

/**
 * 提现账户信息
 */
public class BindBankResponse {
    private String bankName;
    private String accountName;
    /**
     * A String keeps leading zeros and long digit runs that a numeric type would lose.
     */
    private String accountNo;
    private String mobile;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

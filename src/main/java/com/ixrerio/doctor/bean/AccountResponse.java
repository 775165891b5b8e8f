/*
 * Income summary made of two amounts plus a list of flow entries, each an AccountItem. Amounts and
 * times stay strings, so any arithmetic or date handling is left to the caller.
 */
package com.ixrerio.doctor.bean;

import java.util.List;

/**
 * 账户收入
 */
public class AccountResponse {
    //可提现金额
    private String currentMoney;
    //累计收入
    private String totalMoney;
    //流水列表
    private List<AccountItem> yearMonth;

    public String getCurrentMoney() {
        return currentMoney;
    }

    public void setCurrentMoney(String currentMoney) {
        this.currentMoney = currentMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Returns the stored list itself, not a copy, and null when the reply has no such field.
     */
    public List<AccountItem> getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(List<AccountItem> yearMonth) {
        this.yearMonth = yearMonth;
    }

    /**
     * Static, so a JSON parser can create entries without an outer AccountResponse instance.
     */
    public static class AccountItem {
        private String flowId;
        //时间 yyyy-MM-dd HH:mm:ss
        private String time;
        //流水类型 1：订单 2：退款 3：提现
        private String flowType;
        //订单类型 1 图文 其他 视频
        private String orderType;
        private String money;
        private String title;

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getFlowType() {
            return flowType;
        }

        public void setFlowType(String flowType) {
            this.flowType = flowType;
        }

        /**
         * Under the field's coding only "1" means text; any other value, such as "2", counts as
         * video.
         */
        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

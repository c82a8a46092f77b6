/*
 * Carries one sales bill response: the bill header in a ListObjectBean, its line items in data as
 * LT entities, and the shared error text and terminal flag. Header and items are separate fields,
 * so the header's totalprice is not computed from the items here; it is simply the value received.
 */
package cn.mellavan.cybiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.LT_SPXH_ORGEntity;

import java.util.List;

/**
 * One sales bill with its items (re/sale/detail.do).
 */
public class CY_YBZXHDetailEntity {

    private String errMessage;
    /**
     * Primitive, so false unless set.
     */
    private boolean terminalExistFlag;
    /**
     * The bill header as a single object; null until set.
     */
    private ListObjectBean listObject;
    /**
     * The items reuse the LT entity type, so a change to that class changes the shape of this
     * response too; null until set.
     */
    private List<LT_SPXH_ORGEntity> data;

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public boolean isTerminalExistFlag() {
        return terminalExistFlag;
    }

    public void setTerminalExistFlag(boolean terminalExistFlag) {
        this.terminalExistFlag = terminalExistFlag;
    }

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    public List<LT_SPXH_ORGEntity> getData() {
        return data;
    }

    public void setData(List<LT_SPXH_ORGEntity> data) {
        this.data = data;
    }

    public static class ListObjectBean {

        private String billno;
        private String entname;
        /**
         * Total as text; compare or sum it only after parsing.
         */
        private String totalprice;
        private String regdate;
        private String createtime;

        public String getBillno() {
            return billno;
        }

        public void setBillno(String billno) {
            this.billno = billno;
        }

        public String getEntname() {
            return entname;
        }

        public void setEntname(String entname) {
            this.entname = entname;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getRegdate() {
            return regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}

package cn.mellavan.ltbiz.app.common.entity;

/**
 * Answer of comm/getNewBillno.do: a new bill number at the top level, not inside listObject.
 */
public class LT_BillNoEntity extends BaseEntity {

    private String billno;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }
}

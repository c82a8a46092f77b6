/*
 * Holds one page of the staff list response as plain fields: an error text, a terminal flag and
 * the staff rows, each row a SizeBean. There is no logic here; whatever fills it writes the fields
 * and callers read them back through the getters, so an unset reference field stays null and an
 * unset flag reads false.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Staff list (re/employee/list.do). The rows come under the key "size".
 */
public class CY_CYRYListEntity {

    private String errMessage;
    /**
     * A primitive, so an unset value reads as false rather than null.
     */
    private boolean terminalExistFlag;
    /**
     * Stays null unless filled, so callers should check it before iterating.
     */
    private List<SizeBean> size;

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

    public List<SizeBean> getSize() {
        return size;
    }

    public void setSize(List<SizeBean> size) {
        this.size = size;
    }

    public static class SizeBean {

        /**
         * A primitive int, so a row without an id reads as 0.
         */
        private int id;
        private String name;
        private String sex;
        private String healthno;
        private String idcard;
        /**
         * Kept as the text received; no date parsing happens here.
         */
        private String createtime;
        private String workstatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getHealthno() {
            return healthno;
        }

        public void setHealthno(String healthno) {
            this.healthno = healthno;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getWorkstatus() {
            return workstatus;
        }

        public void setWorkstatus(String workstatus) {
            this.workstatus = workstatus;
        }
    }
}

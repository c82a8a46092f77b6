/*
 * Wraps the response for one staff member: the shared error text and terminal flag plus a single
 * EmployeeBean holding every field of the record. The nested bean is plain storage with a getter
 * and setter per field and no checks of any kind. Every employee field is a String, dates
 * included, so any parsing, validation or formatting falls to the caller.
 */
package cn.mellavan.cybiz.app.common.entity;

/**
 * One staff record (re/employee/getView.do).
 */
public class CY_CYRYUpdateEntity {

    private String errMessage;
    /**
     * Primitive boolean, so it reads false whenever nothing sets it.
     */
    private boolean terminalExistFlag;
    /**
     * A single object, not a list; it stays null if nothing sets it, so read it only after a null
     * check.
     */
    private EmployeeBean employee;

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

    public EmployeeBean getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeBean employee) {
        this.employee = employee;
    }

    /**
     * The dict-backed fields (licey, phyiresult, sex, degree, jobtype, workstatus) hold the dict dvalue.
     */
    public static class EmployeeBean {

        /**
         * Kept as text; nothing here checks its format or length.
         */
        private String healthno;
        private String sendorg;
        /**
         * An unparsed date string, like birthday, entrydate and sendlicdate in this bean.
         */
        private String phyidate;
        private String sendlicdate;
        /**
         * Because these dict-backed fields hold dvalues, comparing them means comparing codes, and
         * a setter must be given the dvalue rather than the text shown to the user.
         */
        private String licey;
        private String phyiresult;
        private String name;
        /**
         * Kept as text, so any leading zeros or letters survive unchanged.
         */
        private String idcard;
        private String sex;
        /**
         * Stored apart from idcard; nothing here keeps the two consistent.
         */
        private String birthday;
        private String addr;
        /**
         * Phone stays a String, so no numeric range or overflow applies.
         */
        private String phone;
        private String degree;
        private String major;
        private String depart;
        /**
         * Job number as text; this class enforces no uniqueness.
         */
        private String jobno;
        private String entrydate;
        private String jobtype;
        private String workstatus;
        /**
         * Kept as plain text; nothing here loads or checks it.
         */
        private String healthpic;

        public String getHealthno() {
            return healthno;
        }

        public void setHealthno(String healthno) {
            this.healthno = healthno;
        }

        public String getSendorg() {
            return sendorg;
        }

        public void setSendorg(String sendorg) {
            this.sendorg = sendorg;
        }

        public String getPhyidate() {
            return phyidate;
        }

        public void setPhyidate(String phyidate) {
            this.phyidate = phyidate;
        }

        public String getSendlicdate() {
            return sendlicdate;
        }

        public void setSendlicdate(String sendlicdate) {
            this.sendlicdate = sendlicdate;
        }

        public String getLicey() {
            return licey;
        }

        public void setLicey(String licey) {
            this.licey = licey;
        }

        public String getPhyiresult() {
            return phyiresult;
        }

        public void setPhyiresult(String phyiresult) {
            this.phyiresult = phyiresult;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getMajor() {
            return major;
        }

        public void setMajor(String major) {
            this.major = major;
        }

        public String getDepart() {
            return depart;
        }

        public void setDepart(String depart) {
            this.depart = depart;
        }

        public String getJobno() {
            return jobno;
        }

        public void setJobno(String jobno) {
            this.jobno = jobno;
        }

        public String getEntrydate() {
            return entrydate;
        }

        public void setEntrydate(String entrydate) {
            this.entrydate = entrydate;
        }

        public String getJobtype() {
            return jobtype;
        }

        public void setJobtype(String jobtype) {
            this.jobtype = jobtype;
        }

        public String getWorkstatus() {
            return workstatus;
        }

        public void setWorkstatus(String workstatus) {
            this.workstatus = workstatus;
        }

        public String getHealthpic() {
            return healthpic;
        }

        public void setHealthpic(String healthpic) {
            this.healthpic = healthpic;
        }
    }
}

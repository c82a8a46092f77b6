package cn.mellavan.ltbiz.app.common.entity;

/**
 * The answer every endpoint gives: a success flag and a message. Save, modify and SMS answers are
 * read as this alone; the other entities here extend it.
 */
public class BaseEntity {

    private String errMessage;
    private boolean terminalExistFlag;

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
}

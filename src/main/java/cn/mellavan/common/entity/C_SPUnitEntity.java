/*
 * Gson fills these beans by field name from the answer's JSON; each DataBean holds one entry's
 * dname and dvalue as text.
 */
package cn.mellavan.common.entity;

import java.util.List;

/**
 * A dictionary from comm/getDictInfo.do (units, types, ... by dtype): name/value pairs.
 */
public class C_SPUnitEntity {

    /**
     * Null when the answer has no data key, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String dname;
        private String dvalue;

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public String getDvalue() {
            return dvalue;
        }

        public void setDvalue(String dvalue) {
            this.dvalue = dvalue;
        }
    }
}

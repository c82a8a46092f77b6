package cn.mellavan.cybiz.app.ui.zjbg;

import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGRecordActivity;

/**
 * 质检报告 added: the fields of CY_ZJBGRecordUpdateActivity, saved to re/qualitylicinfo/save.do
 * (the SC quality-report screen on the CY endpoints).
 */
public class CY_ZJBGRecordActivity extends SC_SPZJBGRecordActivity {
    {
        url = "http://www.food-supervision.example/billyex-yn-sh/api/v1/re/qualitylicinfo/";
        uploadUrl = "http://www.food-supervision.example/file/imageUpload.do";
    }
}

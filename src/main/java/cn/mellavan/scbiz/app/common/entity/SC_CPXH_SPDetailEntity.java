package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.LT_SPXH_ORGEntity;

/**
 * One goods line of a sales bill (an element of submitBillno.do's orgdata): the same line as LT's.
 */
public class SC_CPXH_SPDetailEntity extends LT_SPXH_ORGEntity {
}

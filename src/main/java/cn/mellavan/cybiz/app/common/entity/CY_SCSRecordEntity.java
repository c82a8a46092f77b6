package cn.mellavan.cybiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;

/**
 * Detail of one CY enterprise record (re/enter/getReEnterlDetial.do): the same shape as LT's
 * (the record with its suptype, and its licences with picpath2).
 */
public class CY_SCSRecordEntity extends LT_SCSRecordEntity {
}

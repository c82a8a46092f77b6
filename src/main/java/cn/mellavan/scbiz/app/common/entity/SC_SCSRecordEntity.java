package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;

/**
 * The SC/CY enterprise detail: the same shape as LT's.
 */
public class SC_SCSRecordEntity extends LT_SCSRecordEntity {
}

package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;

/**
 * The SC/CY producer list: the same list shape as LT's (SC_SCSListEntity.ListObjectBean is
 * LT_SCSListEntity.ListObjectBean).
 */
public class SC_SCSListEntity extends LT_SCSListEntity {
}

package cn.mellavan.ltbiz.app.common.entity;

import cn.mellavan.common.entity.C_SPUnitEntity;

/**
 * The goods/material type dictionary (comm/getDictInfo.do with a type dtype). Same shape as the
 * unit dictionary: data[] of dname/dvalue.
 */
public class LT_SPTypeEntity extends C_SPUnitEntity {
}

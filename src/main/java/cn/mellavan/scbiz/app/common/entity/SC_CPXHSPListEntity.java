package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.cybiz.app.common.entity.CY_YBZXHKCListEntity;

/**
 * Product stock list (me/meProduct/list.do): the same list as the CY stock list
 * (SC_CPXHSPListEntity.ListObjectBean is CY_YBZXHKCListEntity.ListObjectBean).
 */
public class SC_CPXHSPListEntity extends CY_YBZXHKCListEntity {
}

package cn.mellavan.scbiz.app.common.entity;

/**
 * 产品列表 (me/meProduct/list.do): the same list shape as the raw materials' (SC_CPGLEntity.ListObjectBean
 * is SC_SPYLEntity.ListObjectBean).
 */
public class SC_CPGLEntity extends SC_SPYLEntity {
}

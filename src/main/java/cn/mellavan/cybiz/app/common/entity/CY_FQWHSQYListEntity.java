package cn.mellavan.cybiz.app.common.entity;

/**
 * Waste-recycling firm list (re/enter/GetReReclaim.do), same shape as the other enterprise lists.
 */
public class CY_FQWHSQYListEntity extends CY_CYJXDQYListEntity {
}

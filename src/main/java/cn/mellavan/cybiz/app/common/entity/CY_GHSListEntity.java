package cn.mellavan.cybiz.app.common.entity;

/**
 * Supplier list (re/enter/GetReSupplier.do), same shape as the other enterprise lists.
 */
public class CY_GHSListEntity extends CY_CYJXDQYListEntity {
}

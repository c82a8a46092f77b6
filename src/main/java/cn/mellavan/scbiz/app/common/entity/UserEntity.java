package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.LT_UserEntity;

/**
 * The SC login answer: the same as LT's.
 */
public class UserEntity extends LT_UserEntity {
}

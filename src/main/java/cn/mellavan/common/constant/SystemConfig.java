package cn.mellavan.common.constant;

/**
 * Shared constants.
 */
public class SystemConfig {

    /** The device facts SystemUtils.getMobileInfo reads. */
    public enum MobileInfo {
        DeviceId, MAC, BuildName
    }
}

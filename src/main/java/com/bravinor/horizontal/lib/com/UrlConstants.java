package com.bravinor.horizontal.lib.com;

/**
 * 固件/地面站版本、固件下载、SIM 卡查询与全部参数密码的服务器地址，均由 Entity.urlRoot 拼接。
 * Entity.updateUrls(root) calls update(root) so these follow the root setting.
 */
public class UrlConstants {

    public static String firmwareVersion;       //飞控固件版本（POST firmwareversion）
    public static String gprsFirmwareVersion;   //4G 模块固件版本
    public static String gcsApp;                //飞控固件升级信息（POST gcs_type）
    public static String gprsGcsApp;            //4G 模块升级信息
    public static String downloadFirmware;      //飞控固件下载
    public static String downloadGprsFirmware;  //4G 模块固件下载
    public static String querycard;             //SIM 卡查询
    public static String allParamsPassUrl;      //全部参数页面密码

    /** root ends with "/", as for the other addresses of Entity. */
    public static void update(String root) {
        firmwareVersion = root + "firmware/version";
        gprsFirmwareVersion = root + "firmware/gprs/version";
        gcsApp = root + "firmware/info";
        gprsGcsApp = root + "firmware/gprs/info";
        downloadFirmware = root + "firmware/download";
        downloadGprsFirmware = root + "firmware/gprs/download";
        querycard = root + "sim/querycard";
        allParamsPassUrl = root + "params/password";
    }
}

/*
 * Holds process-wide static session values and cloud endpoint URLs; the URL fields stay null until
 * updataCloudUrl runs, after which every URL field is derived from the same root.
 */
package com.bravinor.horizontal.lib.cloud;

public class CloudEntity {

    public static String token;
    public static String userID;
    public static String jobID;
    public static String routeID;

    public static String urlCloudRoot;//云平台Root
    public static String urlToken;   //获取token
    public static String urlFlight;  //云飞手飞行数据上传接口
    public static String urlUpload;  //飞行路线上传接口
    public static String urlStart;   //开始作业
    public static String urlFinish;  //结束作业

    /**
     * Appends each path straight onto cloudRoot, so the root must end with its separator; urlStart
     * ends in "pilotid=", leaving callers to append the id.
     */
    public static void updataCloudUrl(String cloudRoot){
        CloudEntity.urlCloudRoot = cloudRoot;
        CloudEntity.urlToken = cloudRoot + "account/token";
        CloudEntity.urlUpload = cloudRoot + "Flight/addRoute";
        CloudEntity.urlStart = cloudRoot + "flight/job/startManualJob?pilotid=";
        CloudEntity.urlFinish = cloudRoot + "track/finish/gcs/v1";
        CloudEntity.urlFlight = cloudRoot + "Flight/Job/Upload";
    }

}

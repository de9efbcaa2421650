package com.bravinor.horizontal.set.job;

import org.json.JSONObject;

/**
 * 作业记录 JSON 的取值工具。
 */
public class AgentUtil {

    /**
     * 取字符串字段：键不存在或值为 JSON null 时返回 ""，数字等其他类型按文字返回。
     */
    public String getStringInfo(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }
}

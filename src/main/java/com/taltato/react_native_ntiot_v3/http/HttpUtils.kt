/*
 * Turns a React Native parameter map into the string maps of an HTTP call, one for headers and
 * several for queries, and joins a base URL, a path and a query map into one URL. Each builder
 * sets all of its keys on every call, so only the values depend on the input.
 */
package com.taltato.react_native_ntiot_v3.http

import com.facebook.react.bridge.ReadableMap
import utils.ParamUtils

object HttpUtils {

    /**
     * Header names set by buildHeaders; the two token headers take their values from the input
     * keys jwtToken and nttoken.
     */
    const val Content_Type = "Content-Type"
    const val X_NT_RequestId = "X-NT-RequestId"
    const val X_NT_KeyId = "X-NT-KeyId"
    const val X_JwtToken = "X-JwtToken"
    const val X_NT_jwtToken = "X-NT-jwtToken"
    const val X_NT_ClientId = "X-NT-ClientId"

    @JvmStatic
    fun buildDateParams(params: ReadableMap): Map<String, String> {
        val paramsStr = mutableMapOf<String, String>()
        val date = params.getString("date")
        // A null date is stored as an empty string.
        paramsStr["date"] = date ?: ""
        return paramsStr
    }

    @JvmStatic
    fun buildRecordParams(params: ReadableMap): Map<String, String> {
        val paramsStr = mutableMapOf<String, String>()
        val deviceId = ParamUtils.getString(params, "deviceId", "")
        paramsStr["deviceId"] = deviceId
        paramsStr["startTime"] = ParamUtils.getString(params, "startTime", "")
        paramsStr["endTime"] = ParamUtils.getString(params, "endTime", "")
        // Paging values stay strings here, with defaults "10" and "1"; buildPageParams reads ints
        // instead, with a default size of 100.
        paramsStr["pageSize"] = ParamUtils.getString(params, "pageSize", "10")
        paramsStr["pageNum"] = ParamUtils.getString(params, "pageNum", "1")
        return paramsStr
    }

    @JvmStatic
    fun buildUrl(path: String, query: Map<String, String>, baseUrl: String): String {
        // A missing leading slash is added, so "list/" becomes "/list" after the next step.
        val apiPath = if (path.startsWith("/")) path else "/$path"
        // Drop a trailing slash from the normalized path
        val apiUrl = "$baseUrl${if (apiPath.endsWith("/")) apiPath.substring(0, apiPath.length -1) else apiPath}"
        var fullUrl = "${apiUrl}"
        val keys = query.keys
        // The first key opens the query with "?" and each later key adds "&", in the map's
        // iteration order, with values inserted as they are: base "B", path "list" and {a=1, b=2}
        // give "B/list?a=1&b=2", and an empty map gives "B/list".
        keys.forEachIndexed { index, key ->
            val value = query[key]
            fullUrl = if (index == 0) {
                "${fullUrl}?$key=$value"
            } else {
                "${fullUrl}&$key=$value"
            }
        }
        return fullUrl
    }

    @JvmStatic
    fun buildHeaders(params: ReadableMap, contentType: String = "application/json"): Map<String, String> {
        val headerStr = mutableMapOf<String, String>()
        headerStr[Content_Type] = contentType
        headerStr[X_NT_RequestId] = ParamUtils.getString(params, "requestId", "")
        headerStr[X_NT_KeyId] = ParamUtils.getString(params, "ntKeyId", "")
        headerStr[X_JwtToken] = ParamUtils.getString(params, "jwtToken", "")
        headerStr[X_NT_jwtToken] = ParamUtils.getString(params, "nttoken", "")
        headerStr[X_NT_ClientId] = ParamUtils.getString(params, "clientId", "")
        return headerStr
    }

    @JvmStatic
    fun buildTimeRangeParams(params: ReadableMap): Map<String, String> {
        val paramsStr = mutableMapOf<String, String>()
        // Times arrive as JS numbers and are truncated, not rounded, to whole values: 1690.9
        // becomes "1690".
        paramsStr["startTime"] = params.getDouble("startTime").toLong().toString()
        paramsStr["endTime"] = params.getDouble("endTime").toLong().toString()
        paramsStr["deviceId"] = ParamUtils.getString(params, "deviceId", "")
        return paramsStr
    }

    @JvmStatic
    fun buildPageParams(params: ReadableMap): Map<String, String> {
        val paramsStr = mutableMapOf<String, String>()
        paramsStr["pageSize"] = ParamUtils.getInt(params, "pageSize", 100).toString()
        paramsStr["pageNum"] = ParamUtils.getInt(params, "pageNum", 1).toString()
        return paramsStr
    }

    @JvmStatic
    fun buildStatisticsParams(params: ReadableMap): Map<String, String> {
        val paramsStr = mutableMapOf<String, String>()
        paramsStr["startTime"] = ParamUtils.getString(params, "startTime", "")
        paramsStr["endTime"] = ParamUtils.getString(params, "endTime", "")
        // The input key statisticType is sent under the query name dateType, with 1 as its
        // default.
        paramsStr["dateType"] = ParamUtils.getInt(params, "statisticType", 1).toString()
        // For this one pid the device filter is sent empty. devId is set in both branches, so the
        // key is always present.
        if (ParamUtils.getString(params, "pid", "") == "888612945") {
            paramsStr["devId"] = ""
        } else {
            paramsStr["devId"] = ParamUtils.getString(params, "deviceId", "").toString()

        }
        return paramsStr
    }

}

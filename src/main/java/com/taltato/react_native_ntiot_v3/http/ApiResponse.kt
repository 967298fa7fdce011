package com.taltato.react_native_ntiot_v3.http

/**
 * The server's answer envelope: code and msg, isSuccess, and the payload in data.
 */
data class ApiResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T?,
    val isSuccess: Boolean,
)

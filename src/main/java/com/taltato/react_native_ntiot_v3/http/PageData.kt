package com.taltato.react_native_ntiot_v3.http

/**
 * One page of a paged list: its rows, and where the next page is (nextPage counts from 1).
 */
data class PageData<T>(
    val list: List<T>?,
    val hasNextPage: Boolean,
    val nextPage: Int,
    val pages: Int,
)

/*
 * Success needs non-null data; Error is typed Nothing, so one Error value fits any result type.
 */
package com.cytaria.camera.coldplay.bean

/**
 * A call's outcome: its data, or the exception that ended it.
 */
sealed class KwCommonResultData<out T : Any> {
    data class Success<out T : Any>(val data: T) : KwCommonResultData<T>()
    data class Error(val exception: Exception) : KwCommonResultData<Nothing>()
}

/*
 * Gson-filled shapes: the app server's code, message and data wrapper, and one agreement's type
 * and URL.
 */
package com.cytaria.camera.coldplay.bean

/**
 * The app server's reply: code 200 means success, message tells why not.
 */
class KwBaseResponse<T>(val code: Int, val message: String?, val data: T)

class KwAgreementBean(val protocolType: Int?, val protocolUrl: String?)

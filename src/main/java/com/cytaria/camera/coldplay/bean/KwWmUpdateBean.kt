/*
 * The update check's answer: version number and name, notes and download link.
 */
package com.cytaria.camera.coldplay.bean

class KwWmUpdateBean(val versionCode: Int, val versionName: String?, val content: String?, val downloadUrl: String?)

/*
 * The request body for the update check: the installed version code and the package name.
 */
package com.cytaria.camera.coldplay.bean

class KwWmUpdateRequest(val versionCode: Int, val packageName: String)

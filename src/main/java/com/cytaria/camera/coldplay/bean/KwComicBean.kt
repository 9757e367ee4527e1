package com.cytaria.camera.coldplay.bean

/**
 * The AI service's answer: the processed picture in base64, and the request's log id.
 */
class KwComicBean(val log_id: Long?, val image: String?)

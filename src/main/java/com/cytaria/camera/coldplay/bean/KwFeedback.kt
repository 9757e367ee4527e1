/*
 * The request body for the feedback call: the user's text only.
 */
package com.cytaria.camera.coldplay.bean

class KwFeedback(val content: String)

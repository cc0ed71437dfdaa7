/*
 * EventBus message posted between pages: a tag (Constants.GS...Tag) and, for some tags, a JSON payload.
 */
package com.soldador.base.entity

class GSMsgEvent @JvmOverloads constructor(val tag: String, val data: String? = null)

package com.soldador.base.web.event

/**
 * 网页内支付成功（EventBus 事件）。
 */
class XwpxPaySuccessEvent

package com.soldador.base.utils.qiyu;

/**
 * 客服消息事件（EventBus），QiYvUtil 订阅。
 */
public class GSMessageEvent {
}

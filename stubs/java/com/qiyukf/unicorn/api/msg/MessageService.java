/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): MessageService, sending
 * messages into the open chat. Sent product cards are kept in SENT.
 */
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.ProductDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageService {
    public static final List<ProductDetail> SENT = Collections.synchronizedList(new ArrayList<>());

    public static void sendProductMessage(ProductDetail detail) {
        SENT.add(detail);
    }
}

/*
 * A single callback carrying the bank details entered in a refund popup back out.
 */
package com.soldador.main.studentapp.mine.refund;

/**
 * 银行卡弹窗确认后回传：开户行、收款人、卡号
 */
public interface RefundPopListener {
    void sendBankInfo(String bankOfDeposit, String cardHolder, String creditCardNo);
}

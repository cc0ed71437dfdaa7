/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): CoreType, the kind of
 * evaluation (English word/sentence/paragraph scoring, Chinese free reading).
 */
package com.chivox.core;

public enum CoreType {
    en_word_score("en.word.score"),
    en_sent_score("en.sent.score"),
    en_pred_score("en.pred.score"),
    cn_pred_raw("cn.pred.raw");

    private final String value;

    CoreType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

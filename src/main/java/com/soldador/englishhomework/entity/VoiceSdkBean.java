/*
 * Target for fastjson parsing of the speech engine's JSON output. VoiceContentPredView reads only
 * result.overall and falls back to 0 when result is missing.
 */
package com.soldador.englishhomework.entity;

import java.util.List;

/**
 * 语音评测结果：result 为评测详情（overall 总分，details 每个词的得分与音素）
 */
public class VoiceSdkBean {
    private String tokenId;
    private String refText;
    private Result result;

    public String getTokenId() { return tokenId; }
    public void setTokenId(String tokenId) { this.tokenId = tokenId; }
    public String getRefText() { return refText; }
    public void setRefText(String refText) { this.refText = refText; }
    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }

    public static class Result {
        /**
         * Primitive int, so an absent overall parses as 0.
         */
        private int overall;
        private List<Detail> details;

        public int getOverall() { return overall; }
        public void setOverall(int overall) { this.overall = overall; }
        public List<Detail> getDetails() { return details; }
        public void setDetails(List<Detail> details) { this.details = details; }
    }

    public static class Detail {
        private String chars;
        private int score;
        private List<Object> phone;

        /**
         * The accessor pair is named getChar and setChar, so fastjson binds the JSON key char to
         * the chars field; char cannot itself be a Java field name.
         */
        public String getChar() { return chars; }
        public void setChar(String chars) { this.chars = chars; }
        public int getScore() { return score; }
        public void setScore(int score) { this.score = score; }
        public List<Object> getPhone() { return phone; }
        public void setPhone(List<Object> phone) { this.phone = phone; }
    }
}

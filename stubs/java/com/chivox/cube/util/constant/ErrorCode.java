/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): ErrorCode, the engine's
 * error codes and the ErrorMsg reported to listeners.
 */
package com.chivox.cube.util.constant;

public class ErrorCode {
    /** 引擎未创建 */
    public static final int ENGINE_NOT_CREATED = 70001;
    /** 正在录音 */
    public static final int ENGINE_BUSY = 70002;

    public static class ErrorMsg {
        private final int errorId;
        private final String reason;
        private final String description;

        public ErrorMsg(int errorId, String reason, String description) {
            this.errorId = errorId;
            this.reason = reason;
            this.description = description;
        }

        public int getErrorId() { return errorId; }

        /** 处理建议 */
        public String getSuggest() { return "请重试"; }
        public String getReason() { return reason; }
        public String getDescription() { return description; }

        @Override
        public String toString() {
            return "ErrorMsg{errorId=" + errorId + ", reason='" + reason + "', description='" + description + "'}";
        }
    }
}

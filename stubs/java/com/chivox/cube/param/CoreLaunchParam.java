/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): CoreLaunchParam, the
 * settings of one recording (kind, reference text, rank, switches).
 */
package com.chivox.cube.param;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.Rank;

public class CoreLaunchParam {
    private final boolean online;
    private final Request request;
    private boolean vadEnable;
    private boolean soundIntensityEnable;
    private float precision;
    private boolean resultDetailsPhoneForEnWordScore;

    public CoreLaunchParam(boolean online, CoreType coreType, String refText, boolean vadEnable) {
        this.online = online;
        this.request = new Request(coreType, refText);
        this.vadEnable = vadEnable;
    }

    public boolean isOnline() { return online; }
    public Request getRequest() { return request; }
    public boolean isVadEnable() { return vadEnable; }
    public void setVadEnable(boolean vadEnable) { this.vadEnable = vadEnable; }
    public boolean isSoundIntensityEnable() { return soundIntensityEnable; }
    public void setSoundIntensityEnable(boolean enable) { soundIntensityEnable = enable; }
    public float getPrecision() { return precision; }
    public void setPrecision(float precision) { this.precision = precision; }
    public boolean isResultDetailsPhoneForEnWordScore() { return resultDetailsPhoneForEnWordScore; }
    public void setResultDetailsPhoneForEnWordScore(boolean enable) { resultDetailsPhoneForEnWordScore = enable; }

    /** 评测请求：题型、参考文本、评分制 */
    public static class Request {
        private final CoreType coreType;
        private final String refText;
        private Rank rank = Rank.rank100;

        Request(CoreType coreType, String refText) {
            this.coreType = coreType;
            this.refText = refText;
        }

        public CoreType getCoreType() { return coreType; }
        public String getRefText() { return refText; }
        public Rank getRank() { return rank; }
        public void setRank(Rank rank) { this.rank = rank; }
    }
}

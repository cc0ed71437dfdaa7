/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): CoreCreateParam, the
 * settings of an engine made by CoreService.initCore.
 */
package com.chivox.cube.param;

public class CoreCreateParam {
    private final String cloudServer;
    private final boolean vadLoad;
    private int cloudConnectTimeout;
    private int cloudServerTimeout;
    private int vadSpeechLowSeek;
    private boolean profEnable;
    private String profOutput;

    public CoreCreateParam(String cloudServer, int cloudConnectTimeout, int cloudServerTimeout, boolean vadLoad) {
        this.cloudServer = cloudServer;
        this.cloudConnectTimeout = cloudConnectTimeout;
        this.cloudServerTimeout = cloudServerTimeout;
        this.vadLoad = vadLoad;
    }

    public String getCloudServer() { return cloudServer; }
    public boolean isVadLoad() { return vadLoad; }
    public int getCloudConnectTimeout() { return cloudConnectTimeout; }
    public void setCloudConnectTimeout(int seconds) { cloudConnectTimeout = seconds; }
    public int getCloudServerTimeout() { return cloudServerTimeout; }
    public void setCloudServerTimeout(int seconds) { cloudServerTimeout = seconds; }
    public int getVadSpeechLowSeek() { return vadSpeechLowSeek; }
    public void setVadSpeechLowSeek(int millis) { vadSpeechLowSeek = millis; }
    public boolean isProfEnable() { return profEnable; }
    public void setProfEnable(boolean profEnable) { this.profEnable = profEnable; }
    public String getProfOutput() { return profOutput; }
    public void setProfOutput(String profOutput) { this.profOutput = profOutput; }
}

/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): AIConfig, the
 * process-wide engine settings (keys, user, provision/resource files, record folder).
 */
package com.chivox;

public class AIConfig {
    private static final AIConfig INSTANCE = new AIConfig();

    private String appKey;
    private String secretKey;
    private String userId;
    private String provisionFile;
    private String vadRes;
    private String recordFilePath;
    private String resdirectory;
    private boolean debugEnable;

    public static AIConfig getInstance() {
        return INSTANCE;
    }

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getProvisionFile() { return provisionFile; }
    public void setProvisionFile(String provisionFile) { this.provisionFile = provisionFile; }
    public String getVadRes() { return vadRes; }
    public void setVadRes(String vadRes) { this.vadRes = vadRes; }
    public String getRecordFilePath() { return recordFilePath; }
    public void setRecordFilePath(String recordFilePath) { this.recordFilePath = recordFilePath; }
    public String getResdirectory() { return resdirectory; }
    public void setResdirectory(String resdirectory) { this.resdirectory = resdirectory; }
    public boolean isDebugEnable() { return debugEnable; }
    public void setDebugEnable(boolean debugEnable) { this.debugEnable = debugEnable; }
}

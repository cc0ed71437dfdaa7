/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served): VoiceEvaluateUtil,
 * the speech-scoring engine (a host SDK with its own licence and recorder). Here no sound is
 * recorded or scored: a recording is a small file written on start, and stopping it scores it with
 * the next score fed (feedScore; 0 when none), as the engine's result JSON {"overall": n}. It
 * records what it was asked (CALLS).
 */
package com.soldador.axxolcomm.utils.evaluate;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class VoiceEvaluateUtil {
    public static final List<String> CALLS = new ArrayList<>();
    private static final Deque<Integer> SCORES = new ArrayDeque<>();

    /** 下一次评测的得分（由测试给出） */
    public static synchronized void feedScore(int score) {
        SCORES.add(score);
    }

    private final OnEvaluateVoiceCallback defaultCallback;
    private OnEvaluateVoiceCallback current;
    private Context context;
    private String voiceUrl;
    private String warrantId;
    private boolean recording;

    public VoiceEvaluateUtil(OnEvaluateVoiceCallback callback) {
        this.defaultCallback = callback;
    }

    public void setVadTime(boolean useVad, int frontTime, int backTime) {
        CALLS.add("setVadTime " + useVad + " " + frontTime + " " + backTime);
    }

    public void initSingEngine(Context context) {
        this.context = context.getApplicationContext();
        CALLS.add("initSingEngine");
    }

    public void setAuthInfo(String warrantId, long expireAt, String userId) {
        this.warrantId = warrantId;
        CALLS.add("setAuthInfo " + (warrantId != null) + " " + expireAt + " " + userId);
    }

    public String getWarrantId() {
        return warrantId;
    }

    /** 开始录音评测 */
    public void startVoiceEvaluate(VoiceEvaluateBean bean) {
        current = bean != null && bean.evaluateCallback != null ? bean.evaluateCallback : defaultCallback;
        Context c = bean != null && bean.context != null ? bean.context : context;
        File file = new File(c.getCacheDir(), "voice-" + System.currentTimeMillis() + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
        } catch (IOException e) {
            current.onVoiceEvaluateFail(e.getMessage());
            return;
        }
        voiceUrl = file.getAbsolutePath();
        recording = true;
        CALLS.add("start " + (bean == null ? "" : bean.textContent));
        current.onVoiceSampleStart();
    }

    /** 结束录音，给出评测结果 */
    public void stopVoiceEvaluate() {
        if (!recording) return;
        recording = false;
        int score;
        synchronized (VoiceEvaluateUtil.class) {
            score = SCORES.isEmpty() ? 0 : SCORES.poll();
        }
        CALLS.add("stop " + score);
        current.onVoiceSampleStop();
        current.onVoiceEvaluateSuccess("{\"overall\":" + score + "}");
    }

    public boolean isRecording() {
        return recording;
    }

    public void cancelVoiceEvaluate() {
        recording = false;
        CALLS.add("cancel");
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void deleteSingleFile(String path) {
        if (path != null) new File(path).delete();
    }

    public void handleError(int code, String desc) {
        CALLS.add("error " + code + " " + desc);
    }

    public void deleteSafe() {
        CALLS.add("deleteSafe");
    }
}

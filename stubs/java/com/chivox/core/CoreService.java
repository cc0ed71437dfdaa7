/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not
 * served): CoreService, which makes engines, records, scores and replays. Nothing is recorded or
 * scored here. initCore answers with a new Engine. recordStart reports onBeforeLaunch, and the
 * recording ends at once when a duration > 0 was given, otherwise at recordStop. Its end is
 * reported through onAfterLaunch with RESULT_EVALUATED and its result:
 * {"tokenId", "refText", "coreType", "result": {"overall", "details": []}}, overall being the share
 * (0-100) of the reference text's words found in what was heard: a test plays the speaker by setting
 * heard before the recording ends (null: silence, 0, no details); details: each reference word with its
 * score (100 heard, 0 not) and its one phone. The recording file (in AIConfig's record path) holds a
 * header and what was heard. A missing or
 * destroyed engine, or one that is already recording, is reported through onError. The last
 * parameters are kept in lastCreateParam / lastLaunchParam.
 */
package com.chivox.core;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chivox.AIConfig;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnReplayListener;

public class CoreService {
    /** onAfterLaunch 的结果码：已出评测结果 */
    public static final int RESULT_EVALUATED = 4;

    private static final CoreService INSTANCE = new CoreService();

    public CoreCreateParam lastCreateParam;
    public CoreLaunchParam lastLaunchParam;
    /** What the microphone hears during the next recording (a test speaks through it); null: silence. */
    public String heard;

    private long nextPointer = 1;
    private int nextRequestId = 100;
    private Engine recordingEngine;
    private CoreLaunchParam recordingParam;
    private OnLaunchProcessListener recordingListener;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        Engine engine;
        int requestId;
        synchronized (this) {
            lastCreateParam = param;
            engine = new Engine(nextPointer++);
            requestId = nextRequestId++;
        }
        listener.onCompletion(requestId, engine);
    }

    public void recordStart(Context context, Engine engine, long duration, CoreLaunchParam param,
                            OnLaunchProcessListener listener) {
        int requestId;
        synchronized (this) {
            requestId = nextRequestId++;
            lastLaunchParam = param;
        }
        if (engine == null || engine.destroyed) {
            listener.onError(requestId, new ErrorCode.ErrorMsg(ErrorCode.ENGINE_NOT_CREATED,
                    "engine not created", "引擎未初始化"));
            return;
        }
        if (engine.running) {
            listener.onError(requestId, new ErrorCode.ErrorMsg(ErrorCode.ENGINE_BUSY,
                    "engine is recording", "正在录音"));
            return;
        }
        synchronized (this) {
            engine.running = true;
            recordingEngine = engine;
            recordingParam = param;
            recordingListener = listener;
        }
        listener.onBeforeLaunch(duration);
        if (duration > 0) {
            recordStop(engine);
        }
    }

    public void recordStop(Engine engine) {
        CoreLaunchParam param;
        OnLaunchProcessListener listener;
        synchronized (this) {
            if (engine == null || !engine.running || engine != recordingEngine) {
                return;
            }
            engine.running = false;
            param = recordingParam;
            listener = recordingListener;
            recordingEngine = null;
            recordingParam = null;
            recordingListener = null;
        }
        String tokenId = Long.toHexString(System.currentTimeMillis());
        JSONObject result = new JSONObject();
        result.put("overall", overall(param.getRequest().getRefText(), heard));
        result.put("details", details(param.getRequest().getRefText(), heard));
        String said = heard == null ? "" : heard;
        heard = null;
        JSONObject json = new JSONObject();
        json.put("tokenId", tokenId);
        json.put("refText", param.getRequest().getRefText());
        json.put("coreType", param.getRequest().getCoreType().getValue());
        json.put("result", result);
        String folder = AIConfig.getInstance().getRecordFilePath();
        RecordFile recordFile = new RecordFile((folder == null ? "" : folder) + "/" + tokenId + ".wav");
        java.io.File file = new java.io.File(recordFile.toString()); // the recording: a header and what was heard
        if (file.getParentFile() != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write(("RIFF" + said).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.io.IOException ignored) {
                // no recording file: the upload reports it
            }
        }
        listener.onAfterLaunch(RESULT_EVALUATED, new JsonResult(json.toJSONString()), recordFile);
    }

    /** 回放录音：无声的录音，立即播完 */
    public void replayStart(Context context, String recordFile, OnReplayListener listener) {
        int requestId;
        synchronized (this) {
            requestId = nextRequestId++;
        }
        listener.onBeforeReplay(0);
        listener.onAfterReplay(requestId);
    }

    /** The share of the reference text's words that were heard, 0-100. */
    static int overall(String refText, String heard) {
        if (refText == null || heard == null) return 0;
        String[] ref = refText.toLowerCase().split("[^\\p{L}\\p{N}']+");
        java.util.List<String> said = new java.util.ArrayList<>(java.util.Arrays.asList(heard.toLowerCase().split("[^\\p{L}\\p{N}']+")));
        int words = 0, found = 0;
        for (String w : ref) {
            if (w.isEmpty()) continue;
            words++;
            if (said.remove(w)) found++;
        }
        return words == 0 ? 0 : Math.round(100f * found / words);
    }

    /** Each word of the reference text, scored 100 when heard; none for silence. */
    static JSONArray details(String refText, String heard) {
        JSONArray details = new JSONArray();
        if (refText == null || heard == null) return details;
        java.util.List<String> said = new java.util.ArrayList<>(java.util.Arrays.asList(heard.toLowerCase().split("[^\\p{L}\\p{N}']+")));
        for (String w : refText.toLowerCase().split("[^\\p{L}\\p{N}']+")) {
            if (w.isEmpty()) continue;
            int score = said.remove(w) ? 100 : 0;
            JSONObject phone = new JSONObject();
            phone.put("phid", w);
            phone.put("score", score);
            JSONObject d = new JSONObject();
            d.put("char", w);
            d.put("score", score);
            d.put("phone", new JSONArray(java.util.Collections.singletonList(phone)));
            details.add(d);
        }
        return details;
    }
}

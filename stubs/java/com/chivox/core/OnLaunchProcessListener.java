/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): OnLaunchProcessListener,
 * the progress and result of one recording started by CoreService.recordStart.
 */
package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

public interface OnLaunchProcessListener {
    void onBeforeLaunch(long duration);

    void onRealTimeVolume(double volume);

    void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile);

    void onError(int requestId, ErrorCode.ErrorMsg errorMsg);
}

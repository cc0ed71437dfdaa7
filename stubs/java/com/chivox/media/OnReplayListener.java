/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): OnReplayListener, the
 * progress of CoreService.replayStart.
 */
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnReplayListener {
    void onBeforeReplay(long duration);

    void onAfterReplay(int requestId);

    void onError(int requestId, ErrorCode.ErrorMsg errorMsg);
}

/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): OnCreateProcessListener,
 * the answer of CoreService.initCore.
 */
package com.chivox.core;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnCreateProcessListener {
    void onCompletion(int requestId, Engine engine);

    void onError(int requestId, ErrorCode.ErrorMsg errorMsg);
}

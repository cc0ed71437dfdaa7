/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served):
 * OnEvaluateVoiceCallback, what the speech evaluation tells its caller (the engine's listener), and
 * what a follow-read page's evaluation item tells its presenter (result, playback end, next, permission).
 */
package com.soldador.axxolcomm.utils.evaluate;

public interface OnEvaluateVoiceCallback {
    default void onVoiceEvaluateSuccess(String result) {
    }

    default void onVoiceEvaluateFail(String error) {
    }

    default void onVoiceSampleStart() {
    }

    default void onVoiceSampleStop() {
    }

    default void onNoInputTimeout() {
    }

    default void onOK(Object data) {
    }

    default void onError(int code, String desc) {
    }

    default void onPlayBackEnd() {
    }

    default void onNext() {
    }

    default boolean checkPremission() {
        return true;
    }
}

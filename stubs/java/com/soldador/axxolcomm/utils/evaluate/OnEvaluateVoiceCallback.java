/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served):
 * OnEvaluateVoiceCallback, what the speech evaluation tells its caller.
 */
package com.soldador.axxolcomm.utils.evaluate;

public interface OnEvaluateVoiceCallback {
    void onVoiceEvaluateSuccess(String result);

    void onVoiceEvaluateFail(String error);

    void onVoiceSampleStart();

    void onVoiceSampleStop();

    void onNoInputTimeout();
}

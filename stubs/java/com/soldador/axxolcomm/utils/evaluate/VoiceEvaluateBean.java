/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served): VoiceEvaluateBean,
 * one speech evaluation: the text to read, its kind and where the result goes.
 */
package com.soldador.axxolcomm.utils.evaluate;

import android.content.Context;

public class VoiceEvaluateBean {
    public Context context;
    public String evaluateType;
    public String topicSubType;
    public String textContent;
    public OnEvaluateVoiceCallback evaluateCallback;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public String getEvaluateType() { return evaluateType; }
    public void setEvaluateType(String evaluateType) { this.evaluateType = evaluateType; }
    public String getTopicSubType() { return topicSubType; }
    public void setTopicSubType(String topicSubType) { this.topicSubType = topicSubType; }
    public String getTextContent() { return textContent; }
    public void setTextContent(String textContent) { this.textContent = textContent; }
    public OnEvaluateVoiceCallback getEvaluateCallback() { return evaluateCallback; }
    public void setEvaluateCallback(OnEvaluateVoiceCallback evaluateCallback) { this.evaluateCallback = evaluateCallback; }
}

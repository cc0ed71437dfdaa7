/*
 * Stand-in for the maker's pre-class SDK com.soldador.preclass (not built here): the parameters of
 * a pre-class video.
 */
package com.soldador.preclass.jump;

public class JumpDoPreVideoBuilder {
    String url;
    String classId;
    String lessonId;
    String playType;

    public JumpDoPreVideoBuilder setUrl(String url) { this.url = url; return this; }
    public JumpDoPreVideoBuilder setClassId(String classId) { this.classId = classId; return this; }
    public JumpDoPreVideoBuilder setLessonId(String lessonId) { this.lessonId = lessonId; return this; }
    public JumpDoPreVideoBuilder setPlayType(String playType) { this.playType = playType; return this; }
}

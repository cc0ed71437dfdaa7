/*
 * Stand-in for the maker's "teacher online" SDK com.soldador.teacheronline (not built here): the
 * parameters of a playback.
 */
package com.soldador.teacheronline.jump;

public class JumpDoPlayBackBuilder {
    String url;
    String classId;
    String lessonId;
    String title;

    public JumpDoPlayBackBuilder setUrl(String url) { this.url = url; return this; }
    public JumpDoPlayBackBuilder setClassId(String classId) { this.classId = classId; return this; }
    public JumpDoPlayBackBuilder setLessonId(String lessonId) { this.lessonId = lessonId; return this; }
    public JumpDoPlayBackBuilder setTitle(String title) { this.title = title; return this; }
}

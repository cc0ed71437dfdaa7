/*
 * Stand-in for the maker's pre-class SDK com.soldador.preclass (not built here): the parameters of
 * a pre-class exercise (H5).
 */
package com.soldador.preclass.jump;

public class JumpDoPreExerciseBuilder {
    String url;
    String classId;
    String lessonId;

    public JumpDoPreExerciseBuilder setUrl(String url) { this.url = url; return this; }
    public JumpDoPreExerciseBuilder setClassId(String classId) { this.classId = classId; return this; }
    public JumpDoPreExerciseBuilder setLessonId(String lessonId) { this.lessonId = lessonId; return this; }
}

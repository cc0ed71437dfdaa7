/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): JsonResult, the
 * evaluation result as JSON text.
 */
package com.chivox.cube.output;

public class JsonResult {
    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }

    @Override
    public String toString() {
        return jsonText;
    }
}

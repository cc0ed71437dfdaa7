/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): RecordFile, the path of
 * a recording's audio file.
 */
package com.chivox.cube.output;

public class RecordFile {
    private final String recordFile;

    public RecordFile(String recordFile) {
        this.recordFile = recordFile;
    }

    public String getRecordFile() {
        return recordFile;
    }

    @Override
    public String toString() {
        return recordFile;
    }
}

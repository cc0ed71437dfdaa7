/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): Engine, the handle
 * initCore hands out. It is running between recordStart and the end of that recording.
 */
package com.chivox.core;

public class Engine {
    private final long pointer;
    boolean running;
    boolean destroyed;

    Engine(long pointer) {
        this.pointer = pointer;
    }

    public long getPointer() {
        return pointer;
    }

    public boolean isRunning() {
        return running;
    }

    public void destory() {
        running = false;
        destroyed = true;
    }
}

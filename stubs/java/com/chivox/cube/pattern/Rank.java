/*
 * Stand-in for the Chivox speech-evaluation SDK com.chivox (commercial, native engine; not served): Rank, the score scale
 * (4 levels or 100 points).
 */
package com.chivox.cube.pattern;

public enum Rank {
    rank4(4),
    rank100(100);

    private final int value;

    Rank(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

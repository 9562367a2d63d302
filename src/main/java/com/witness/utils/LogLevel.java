package com.witness.utils;

/** Output levels for {@link Logger#setLevel(int)}. */
public enum LogLevel {
    ALL(0), DEBUG(1), INFO(2), WARN(3), ERROR(4), NONE(5);

    public final int value;

    LogLevel(int value) {
        this.value = value;
    }
}

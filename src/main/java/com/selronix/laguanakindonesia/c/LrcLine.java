/*
 * An immutable pairing of a start time with its lyric text, as LrcParser builds it.
 */
package com.selronix.laguanakindonesia.c;

/**
 * One timed lyric row: shown from time (milliseconds into the song) on.
 */
public final class LrcLine {
    public final long time;
    public final String text;

    public LrcLine(long time, String text) {
        this.time = time;
        this.text = text;
    }
}

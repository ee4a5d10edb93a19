package com.selronix.laguanakindonesia.model;

/**
 * All fields are public and mutable; the constructor sets every one of them.
 */
public final class MusicItem {
    public String label;
    public int number;
    public String fileName;
    public int duration = 0;

    public MusicItem(String label, int number, String fileName, int duration) {
        this.label = label;
        this.number = number;
        this.fileName = fileName;
        this.duration = duration;
    }
}

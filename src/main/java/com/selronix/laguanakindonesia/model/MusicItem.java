/*
 * A plain, mutable holder that pairs a song's display label and file name with two integers: its
 * song resource and its cover animation.
 */
package com.selronix.laguanakindonesia.model;

public final class MusicItem {
    public String label;
    public int songResource;
    public String fileName;
    public int coverAnimation;

    public MusicItem(String label, int songResource, String fileName, int coverAnimation) {
        this.label = label;
        this.songResource = songResource;
        this.fileName = fileName;
        this.coverAnimation = coverAnimation;
    }
}

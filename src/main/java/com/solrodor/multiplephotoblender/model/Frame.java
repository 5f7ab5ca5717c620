package com.solrodor.multiplephotoblender.model;

/**
 * One entry of a frame or background list: the drawable shown in the list and the drawable
 * applied when the entry is picked.
 */
public class Frame {

    /**
     * Both fields are drawable resource ids and are fixed once the Frame is built.
     */
    private int thumb;
    private int frmId;

    public Frame(int thumb, int frmId) {
        this.thumb = thumb;
        this.frmId = frmId;
    }

    public int getThumb() {
        return thumb;
    }

    public int getFrmId() {
        return frmId;
    }
}

package com.torvozo.mobilesearch.wordseg;

/**
 * One word the segmenter found: its text and its start and end offsets in the segmented text.
 * The native segmenter builds these through the (String, int, int) constructor.
 */
public class SegWord {
    public final String word;
    public final int offset;
    public final int end;

    public SegWord(String word, int offset, int end) {
        this.word = word;
        this.offset = offset;
        this.end = end;
    }

    public String getWord() {
        return word;
    }

    public int getOffset() {
        return offset;
    }

    public int getEnd() {
        return end;
    }
}

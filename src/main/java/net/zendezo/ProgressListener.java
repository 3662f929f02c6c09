/*
 * Receives the bytes moved so far, the total length and a finished flag.
 */
package net.zendezo;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}

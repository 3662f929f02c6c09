/*
 * Byte channel that can report its read position and seek to a new one.
 */
package app.io;

import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public interface SeekableChannel extends ByteChannel {
    long position();

    SeekableChannel seek(long position);

    @Override
    int read(ByteBuffer buffer);
}

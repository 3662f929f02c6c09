/*
 * Decodes up to limit bytes of a file into a string, trying GBK first and UTF-8 second and keeping
 * the first charset that decodes without error. It never returns null: a file that cannot be
 * opened or mapped, or that neither charset decodes, yields an empty string.
 */
package content;

import java.io.File;
import java.io.FileInputStream;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

public class TextFileReader
{
    /**
     * Order matters: bytes valid in both charsets are read as GBK.
     */
    private static final Charset[] charsets = new Charset[] {
        Charset.forName("GBK"),
        Charset.forName("UTF-8")
    };	
    public static String readTextFile(String filename, int limit) {
        String content = "";
        FileInputStream inputStream = null;
        FileChannel channel = null;
        try {
            File file = new File(filename);
            inputStream = new FileInputStream(file);
            channel = inputStream.getChannel();
            // At most limit bytes are mapped. A character that the limit cuts in two is left out.
            long size = Math.min(file.length(), limit);
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            for (Charset cs : charsets) {
                try {
                    buffer.position(0);
                    // One char per byte leaves enough room for either charset, and size fits an
                    // int because limit is an int.
                    CharBuffer chars = CharBuffer.allocate((int) size);
                    // endOfInput is true only when the whole file is mapped; for example, a
                    // 10-byte file read with limit 4 passes false.
                    CoderResult result = cs.newDecoder().decode(buffer, chars, size == file.length());
                    if (result.isError()) {
                        result.throwException();
                    }
                    chars.flip();
                    content = chars.toString();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            try {
                if (channel != null) channel.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return content;
        }
        try {
            channel.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}

/*
 * Pulls the quoted-printable HTML text out of an MHT file. parseMht reads the file as UTF-8 lines
 * and splits it at boundary lines. Each part that declares text/html goes to
 * decodeQuotedPrintable, which turns its =XX runs into bytes and decodes them with a charset
 * guessed from the part. Decoded parts are joined with newlines, and on a read failure the text
 * gathered so far is returned.
 */
package content;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MhtFileParser
{
    /**
     * Only uppercase hex digits count, matching the character class in the run pattern below.
     */
    private static final List<Character> hexChars = Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F');

    public static String parseMht(String filePath) {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        String input;
        StringBuilder sb;
        try {
            sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            while ((input = reader.readLine()) != null) {
                sb.append(input);
                sb.append('\n');
            }
            // The dot does not match a line break, so each split removes everything from ------=
            // to the end of that line.
            String baseBoundary = "------=.*";
            String[] parts = sb.toString().split(baseBoundary);
            for (String item : parts) {
                if (item.contains("Content-Type: text/html")) {
                    result.append(decodeQuotedPrintable(item));
                    result.append('\n');
                }
            }
        } catch (Exception e) {
            Log.e("SAMPLECO_MhtFileParser", "Parse MHT file failed " + e.getMessage());
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                Log.e("SAMPLECO_MhtFileParser", "Close MHT file parser failed " + e.getMessage());
            }
        }
        Log.d("SAMPLECO_MhtFileParser", "mht parsed content : " + result.toString());
        return result.toString();
    }

    private static String decodeQuotedPrintable(String message) {
        String encoding = "UTF-8";
        // GBK is checked first, so a part that names both GBK and GB2312 is decoded as GBK.
        if (message.contains("GBK")) {
            encoding = "GBK";
        } else if (message.contains("GB2312")) {
            encoding = "GB2312";
        }
        StringBuilder contentBuilder = new StringBuilder();
        // Only runs of two or more =XX groups are kept; plain text between them is dropped.
        String quotedPrintableRegex = "(=[0123456789ABCDEF]{2}\\s?){2,}=?\n?";
        Pattern pattern = Pattern.compile(quotedPrintableRegex, Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            contentBuilder.append(matcher.group(0));
        }

        String content = contentBuilder.toString();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] hex = new byte[2];
        // Example: =41=42 yields bytes 0x41 and 0x42. Line breaks and soft-break = signs between
        // groups are skipped, and a space is kept as byte 0x20.
        for (int i = 0; i < content.length() - 2; ) {
            if (content.charAt(i) == '=' && hexChars.contains(content.charAt(i + 1)) && hexChars.contains(content.charAt(i + 2))) {
                hex[0] = (byte) content.charAt(i + 1);
                hex[1] = (byte) content.charAt(i + 2);
                String tmp = new String(hex);
                bytes.write(Integer.valueOf(tmp, 16).byteValue());
                i += 3;
            } else if (content.charAt(i) == ' ') {
                bytes.write(' ');
                i++;
            } else {
                i++;
            }
        }

        String ret = "";
        try {
            ret = bytes.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }
}

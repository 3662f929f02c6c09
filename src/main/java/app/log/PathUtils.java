package app.log;

import com.torvozo.mobilesearch.wordseg.SegWord;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Path and pattern helpers of the content search.
 */
public class PathUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The name after the last separator. */
    public static String getFileName(String path) {
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * A pattern that matches the words in their order with anything (and then gap) between two
     * of them, so the shortest match is the tightest passage that holds them all.
     */
    public static String buildPattern(List<SegWord> words, String gap) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            if (i > 0) {
                sb.append("[\\s\\S]*?").append(gap);
            }
            sb.append(Pattern.quote(words.get(i).getWord()));
        }
        return sb.toString();
    }
}

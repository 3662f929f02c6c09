/*
 * Reads the whole file as text and replaces each tag with a space.
 */
package content;

public class HtmlTextParser
{
    public static String stripTags(String filePath)
    {
        String content = TextFileReader.readTextFile(filePath, Integer.MAX_VALUE);
        return content.replaceAll("(<.*?/?>)|(</.*?>)", " ");
    }
}

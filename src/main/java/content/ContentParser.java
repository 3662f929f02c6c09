/*
 * Picks a text extractor from the file's extension and returns the extracted text. Only plain
 * text, PDF and the fallback reader receive limit; the office, HTML and MHT readers ignore it.
 * Screenshot-named images return null, and any other extension is read as plain text.
 */
package content;

import app.log.DebugLog;
import com.torvozo.mobilesearch.docparser.pdf.PdfToText;
import office.DocxTextExtractor;
import office.PptxTextExtractor;
import office.XlsxTextExtractor;

public abstract class ContentParser {
    /**
     * A lowercased copy of the path is matched, so ".PDF" routes like ".pdf"; the readers get the
     * path as it is.
     */
    public static String getContent(String filePath, int limit) {
        String name = filePath.toLowerCase();
        DebugLog.debug("SAMPLECO_ContentParser", "准备解析文件内容 : " + filePath);
        // String.matches must match the whole name, so each pattern starts with .* and is anchored
        // at $.
        if(name.matches(".*\\.txt$")) {
            return TextFileReader.readTextFile(filePath, limit);
        } else if(name.matches(".*\\.pdf$")) {
            return PdfToText.getContent(filePath, limit);
        } else if(name.matches(".*\\.docx$")) {
            return DocxTextExtractor.extractText(filePath);
        } else if(name.matches(".*\\.pptx$")) {
            return PptxTextExtractor.extractText(filePath);
        } else if(name.matches(".*\\.xlsx$")) {
            return XlsxTextExtractor.extractText(filePath);
        } else if(name.matches(".*\\.ht(m$|ml$)")) {
            return HtmlTextParser.stripTags(filePath);
        } else if(name.matches(".*\\.xht(m$|ml$)")) {
            return HtmlTextParser.stripTags(filePath);
        } else if(name.matches(".*\\.mht$")) {
            return MhtFileParser.parseMht(filePath);
        } else if(name.matches(".*(screenshot|截屏|屏幕截图).*\\.(png|jpg|jpeg)$")) {
            return null;
        } else {
            return TextFileReader.readTextFile(filePath, limit);
        }
    }
}

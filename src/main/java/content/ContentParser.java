package content;

import app.log.DebugLog;
import com.torvozo.mobilesearch.docparser.pdf.PdfToText;
import office.DocxTextExtractor;
import office.PptxTextExtractor;
import office.XlsxTextExtractor;

public abstract class ContentParser {
    /**
     * The path is lowercased before matching, so ".PDF" routes like ".pdf". The lowercased path is
     * also the one passed on to the readers.
     */
    public static String getContent(String filePath, int limit) {
        filePath = filePath.toLowerCase();
        DebugLog.debug("SAMPLECO_ContentParser", "准备解析文件内容 : " + filePath);
        // The first match wins. limit reaches only the txt, pdf and fallback readers.
        if(filePath.matches(".*\\.txt$")) {
            return TextFileReader.readTextFile(filePath, limit);
        } else if(filePath.matches(".*\\.pdf$")) {
            return PdfToText.getContent(filePath, limit);
        } else if(filePath.matches(".*\\.docx$")) {
            return DocxTextExtractor.extractText(filePath);
        } else if(filePath.matches(".*\\.pptx$")) {
            return PptxTextExtractor.extractText(filePath);
        } else if(filePath.matches(".*\\.xlsx$")) {
            return XlsxTextExtractor.extractText(filePath);
        } else if(filePath.matches(".*\\.ht(m$|ml$)")) {
            return HtmlTextParser.stripTags(filePath);
        } else if(filePath.matches(".*\\.xht(m$|ml$)")) {
            return HtmlTextParser.stripTags(filePath);
        } else if(filePath.matches(".*\\.mht$")) {
            return MhtFileParser.parseMht(filePath);
        } else if(filePath.matches(".*(screenshot|截屏|屏幕截图).*\\.(png|jpg|jpeg)$")) {
            return null;
        } else {
            // Any other extension is read as plain text.
            return TextFileReader.readTextFile(filePath, limit);
        }
    }
}

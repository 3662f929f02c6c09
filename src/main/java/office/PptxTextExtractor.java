/*
 * Extracts slide text from a .pptx file by joining every entry whose name starts with
 * ppt/slides/slide, in the order the archive stores them, and then stripping the markup. A failure
 * while reading the entries returns an empty string.
 */
package office;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class PptxTextExtractor
{
    public static String extractText(String docFilePath) {
        String xmlContent = "";
        
        if(docFilePath == null || docFilePath.indexOf(".pptx") == -1) return xmlContent;
        
        try (ZipFile zipFile = new ZipFile(docFilePath);
             ZipInputStream zis = new ZipInputStream(new FileInputStream(docFilePath))) {
            // One buffer collects all matching slides, so their XML is concatenated before any tag
            // is removed.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if(zipEntry.getName() != null && zipEntry.getName().indexOf("ppt/slides/slide") == 0) {
                    InputStream is = zipFile.getInputStream(zipEntry);
                    byte[] b = new byte[256];
                    int len = -1;
                    while (((len) = is.read(b)) > 0) {
                        baos.write(b, 0, len);
                    }
                    is.close();
                }
            }
            xmlContent = baos.toString();
            zis.close();
            baos.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
                    
        // The <p.*?/?> alternative removes every tag whose name begins with p, not only those with
        // the p: prefix; text between tags is kept without separators.
        return	xmlContent.replaceAll("(<p:.*?/?>)|(</p:.*?>)|(<a:.*?/?>)|(</a:.*?>)|(<p.*?/?>)|(</p.*?>)", "").replaceFirst("(^<\\?.*\\?>\\s+)", "").replaceAll("\\s+", " ");
    }
}

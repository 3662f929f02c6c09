/*
 * Extracts the body text of a .docx file by reading its word/document.xml entry and stripping the
 * markup. A failure before that entry is read leaves the XML empty, so an empty string is
 * returned.
 */
package office;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class DocxTextExtractor
{
    public static String extractText(String docFilePath) {
        String xmlContent = "";
        
        if(docFilePath == null || docFilePath.indexOf(".docx") == -1) return xmlContent;
        
        // The ZipInputStream walks the entries and the ZipFile reads the one found, so the file is
        // opened twice.
        try (ZipFile zipFile = new ZipFile(docFilePath);
             ZipInputStream zis = new ZipInputStream(new FileInputStream(docFilePath))) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if("word/document.xml".equals(zipEntry.getName())) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    InputStream is = zipFile.getInputStream(zipEntry);
                    byte[] b = new byte[256];
                    int len = -1;
                    while (((len) = is.read(b)) > 0) {
                        baos.write(b, 0, len);
                    }
                    xmlContent = baos.toString();
                    is.close();
                    baos.close();
                    break;
                }
            }
            zis.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // Only tags with the w: prefix are removed, and runs join with no separator, so
        // <w:t>Hel</w:t><w:t>lo</w:t> becomes Hello. The leading XML declaration is dropped, and
        // whitespace runs collapse to one space.
        String content = xmlContent.replaceAll("(<w:.*?/?>)|(</w:.*?>)", "").replaceFirst("(^<\\?.*\\?>\\s+)", "").replaceAll("\\s+", " ");
        Log.d("SAMPLECO_DOCX_OUTPUT", content);
        return	content;
    }
    
}

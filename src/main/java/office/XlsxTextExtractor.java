/*
 * Extracts the text of an .xlsx file from its xl/sharedStrings.xml entry and strips the markup.
 * Cell values held only in the sheet parts, such as numbers, are not read, and a read failure
 * returns an empty string.
 */
package office;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class XlsxTextExtractor
{
    public static String extractText(String docFilePath) {
        String xmlContent = "";
        
        if(docFilePath == null || docFilePath.indexOf(".xlsx") == -1) return xmlContent;
        
        try (ZipFile zipFile = new ZipFile(docFilePath);
             ZipInputStream zis = new ZipInputStream(new FileInputStream(docFilePath))) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if("xl/sharedStrings.xml".equals(zipEntry.getName())) {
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
        
        // Any tag whose name starts with a lowercase letter is removed, so <t>ab</t><t>cd</t>
        // becomes abcd; the XML declaration is dropped and whitespace collapses to single spaces.
        return	xmlContent.replaceAll("(<[a-z]+.*?/?>)|(</[a-z]+.*?>)", "").replaceFirst("(^<\\?.*\\?>\\s+)", "").replaceAll("\\s+", " ");
    }
    
}

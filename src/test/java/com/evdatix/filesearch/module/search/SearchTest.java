package com.evdatix.filesearch.module.search;

import android.view.View;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.module.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


import static com.evdatix.filesearch.TestScreens.findText;
import static com.evdatix.filesearch.TestScreens.tap;
import static com.evdatix.filesearch.TestScreens.waitFor;
import static com.evdatix.filesearch.TestScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Local search from the Category tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;

    @Before
    public void setUp() {
        File root = TestScreens.device();
        write(new File(root, "Documents/holiday-plan.txt"), "trip");
        write(new File(root, "Music/holiday.mp3"), "mp3");
        write(new File(root, "Music/other.mp3"), "mp3");
        write(new File(root, "Music/.holiday-hidden.mp3"), "mp3");
        write(new File(root, "Documents/holiday.txt"), "list");
        write(new File(root, "Documents/old-holiday.txt"), "list");
        write(new File(root, "Pictures/holiday/beach.jpg"), "jpg");
        writeDocuments(new File(root, "Documents"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> findText(main.findViewById(R.id.gridview), "(2)") != null);
    }

    private void search(String word) {
        ((TextView) main.findViewById(R.id.input_edit1)).setText(word);
        tap(main.findViewById(R.id.search_txt));
    }

    @Test
    public void aWordShowsTheBucketsHoldingMatchesAndAnEmptyBoxIsRefused() {
        search("");
        assertEquals(main.getString(R.string.please_input_first), ShadowToast.getTextOfLatestToast());

        search("holiday");
        View results = main.findViewById(R.id.listview);
        waitFor(() -> findText(results, "Audio") != null && findText(results, "Documents") != null);
        assertNotNull(findText(main.findViewById(R.id.result_count_tv), "Containing \"holiday\" 5 files found"));
        TextView audio = findText(results, "Audio");
        assertEquals("Total:1 items", ((TextView) ((View) audio.getParent()).findViewById(R.id.local_result_item_count)).getText().toString());
    }

    private java.util.List<String> history() {
        android.widget.ListView list = main.findViewById(R.id.history_listview);
        java.util.List<String> words = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.evdatix.filesearch.common.bean.SearchHistory) {
                words.add(((com.evdatix.filesearch.common.bean.SearchHistory) item).keyword);
            }
        }
        return words;
    }

    @Test
    public void historyKeepsEachWordOnceSearchesAgainDeletesAndClears() {
        search("holiday");
        waitFor(() -> findText(main.findViewById(R.id.listview), "Audio") != null);
        search("other");
        waitFor(() -> history().size() == 2);
        search("holiday");
        waitFor(() -> findText(main.findViewById(R.id.result_count_tv), "Containing \"holiday\" 5 files found") != null);
        assertEquals(2, history().size());
        assertEquals(java.util.List.of("holiday", "other"), history().stream().sorted().collect(java.util.stream.Collectors.toList()));

        android.widget.ListView list = main.findViewById(R.id.history_listview);
        tap(findText(list, "other"));
        waitFor(() -> findText(main.findViewById(R.id.result_count_tv), "Containing \"other\" 1 files found") != null);

        View row = findText(list, "other");
        tap(((View) row.getParent()).findViewById(R.id.delete_img));
        waitFor(() -> history().equals(java.util.List.of("holiday")));
        tap(findText(list, main.getString(R.string.clear_history)));
        waitFor(() -> history().isEmpty());
    }

    @Test
    public void aBucketListsItsFilesByDegreeOpensFilesAndBrowsesFolders() {
        ((TextView) main.findViewById(R.id.input_edit1)).setText("holiday");
        View results = main.findViewById(R.id.listview);
        waitFor(() -> findText(results, "Folders") != null);
        tap(findText(results, "Documents"));
        ItemLocalResultActivity list = TestScreens.follow(main);
        android.widget.ListView rows = list.findViewById(R.id.item_result_list_view);
        waitFor(() -> rows.getChildCount() == 3);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        assertEquals(java.util.List.of("holiday.txt", "holiday-plan.txt", "old-holiday.txt"), names);
        CharSequence marked = ((TextView) rows.getChildAt(2).findViewById(R.id.file_name)).getText();
        assertEquals(1, ((android.text.Spanned) marked).getSpans(4, 11, android.text.style.ForegroundColorSpan.class).length);

        tap(rows.getChildAt(0));
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("holiday.txt", viewer.getData().getLastPathSegment());

        list.finish();
        tap(findText(results, "Folders"));
        ItemLocalResultActivity folders = TestScreens.follow(main);
        android.widget.ListView folderRows = folders.findViewById(R.id.item_result_list_view);
        waitFor(() -> folderRows.getChildCount() == 1);
        tap(folderRows.getChildAt(0));
        SearchFolderActivity folder = TestScreens.follow(folders);
        waitFor(() -> findText(folder.findViewById(R.id.listview), "beach.jpg") != null);
        folder.onBackPressed();
        assertEquals(true, folder.isFinishing());
    }

    /** Each parsed format, holding a word that no file name holds. */
    private static void writeDocuments(File folder) {
        write(new File(folder, "Notes.txt"), "Packing: a Walrus costume and an extraordinarilylongwordforsearching hat.");
        write(new File(folder, "page.html"), "<html><body><p>The <b>flamingo</b> stands.</p></body></html>");
        zip(new File(folder, "report.docx"), "word/document.xml", "<w:document><w:body><w:p><w:r><w:t>A giraffe report</w:t></w:r></w:p></w:body></w:document>");
        zip(new File(folder, "sheet.xlsx"), "xl/sharedStrings.xml", "<sst><si><t>pelican count</t></si></sst>");
        zip(new File(folder, "slides.pptx"), "ppt/slides/slide1.xml", "<p:sld><a:t>mongoose slide</a:t></p:sld>");
        try (org.apache.pdfbox.pdmodel.PDDocument pdf = new org.apache.pdfbox.pdmodel.PDDocument()) {
            org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage();
            pdf.addPage(page);
            try (org.apache.pdfbox.pdmodel.PDPageContentStream text = new org.apache.pdfbox.pdmodel.PDPageContentStream(pdf, page)) {
                text.beginText();
                text.setFont(new org.apache.pdfbox.pdmodel.font.PDType1Font(org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA), 12);
                text.newLineAtOffset(50, 700);
                text.showText("The platypus paper");
                text.endText();
            }
            pdf.save(new File(folder, "paper.pdf"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void zip(File file, String entry, String xml) {
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            out.putNextEntry(new java.util.zip.ZipEntry(entry));
            out.write(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aWordInsideADocumentFindsItWithTheSnippet() {
        File documents = new File(android.os.Environment.getExternalStorageDirectory(), "Documents");
        for (String name : new String[]{"Notes.txt", "page.html", "report.docx", "sheet.xlsx", "slides.pptx", "paper.pdf"}) {
            String path = new File(documents, name).getPath();
            waitFor(() -> com.evdatix.filesearch.SampleApplicationLike.getInstance().search.indexExist(path));
        }
        String[][] cases = {{"walrus", "Notes.txt"}, {"flamingo", "page.html"}, {"giraffe", "report.docx"},
                {"pelican", "sheet.xlsx"}, {"mongoose", "slides.pptx"}, {"platypus", "paper.pdf"},
                {"extraordinarilylongwordforsearching", "Notes.txt"}};
        for (String[] c : cases) {
            ((TextView) main.findViewById(R.id.input_edit1)).setText(c[0]);
            waitFor(() -> findText(main.findViewById(R.id.result_count_tv), "Containing \"" + c[0] + "\" 1 files found") != null);
            android.widget.GridView buckets = main.findViewById(R.id.listview);
            waitFor(() -> buckets.getChildCount() == 1);
            tap(buckets.getChildAt(0));
            ItemLocalResultActivity list = TestScreens.follow(main);
            android.widget.ListView rows = list.findViewById(R.id.item_result_list_view);
            waitFor(() -> rows.getChildCount() == 1);
            assertEquals(c[1], ((TextView) rows.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
            String snippet = ((TextView) rows.getChildAt(0).findViewById(R.id.file_desc)).getText().toString();
            assertEquals(c[0], snippet.toLowerCase().replaceAll(".*(" + c[0] + ").*", "$1"));
            list.finish();
        }
    }

    @Test
    public void theLocalTabSearchScreenClearsItsHistoryAndFindsNames() {
        search("holiday");
        waitFor(() -> history().size() == 1);
        SearchActivity search = TestScreens.openLocalSearch(main);
        android.widget.ListView history = search.findViewById(R.id.history_listview);
        waitFor(() -> findText(history, "holiday") != null);
        tap(findText(history, search.getString(R.string.clear_history)));
        waitFor(() -> history.getAdapter().getCount() == history.getFooterViewsCount());

        ((TextView) search.findViewById(R.id.input_edit1)).setText("holiday");
        tap(search.findViewById(R.id.search_txt));
        waitFor(() -> findText(search.findViewById(R.id.result_count_tv), "Containing \"holiday\" 5 files found") != null);
        waitFor(() -> findText(search.findViewById(R.id.listview), "Folders") != null);
    }
}

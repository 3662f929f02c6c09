/*
 * Keeps one FileInfo comparator per SortMethod in a lazily created shared instance, handed out
 * through getComparator. Each comparator only supplies doCompare, and the FileComparator base is
 * what callers actually sort with. The size and date orders reduce a long difference to -1, 0 or
 * 1, and the type order falls back to a name order when extensions tie.
 */
package com.evdatix.filesearch.module.common.util;

import com.evdatix.filesearch.common.bean.FileInfo;
import com.framework.common.utils.FileUtils;

import java.util.HashMap;

public class CompareHelp {
    private static CompareHelp instance;
    private HashMap<SortMethod, FileComparator> methodMap = new HashMap<SortMethod, FileComparator>();

    private CompareHelp() {
        // The anonymous comparator fields are set before this constructor body runs, because field
        // initializers execute first, so every value put here is non-null.
        methodMap.put(SortMethod.BY_NAME, compareName);
        methodMap.put(SortMethod.LARGE_TO_SMALL, compareLargeToSmall);
        methodMap.put(SortMethod.SMALL_TO_LARGE, compareSmallToLarge);
        methodMap.put(SortMethod.BY_TYPE, compareType);
        methodMap.put(SortMethod.BY_UPDATE, compareUpdateTime);

    }

    public static CompareHelp getInstance() {
        if (instance == null) {
            instance = new CompareHelp();
        }
        return instance;
    }

    /**
     * Returns null for any SortMethod the constructor did not register.
     */
    public FileComparator getComparator(SortMethod method) {
        return methodMap.containsKey(method) ? methodMap.get(method) : null;
    }

    public FileComparator compareName = new FileComparator() {

        @Override
        public int doCompare(FileInfo object1, FileInfo object2) {
            return object1.fileNamePinyin.compareToIgnoreCase(object2.fileNamePinyin);
        }
    };
    public FileComparator compareLargeToSmall = new FileComparator() {

        @Override
        public int doCompare(FileInfo object1, FileInfo object2) {
            // The reversed subtraction gives descending order. With sizes 10 and 30 it gives 30 -
            // 10 = 20, so the result is 1 and the 10-byte file sorts after the 30-byte one.
            long difference = object2.fileSize - object1.fileSize;
            return difference > 0 ? 1 : difference < 0 ? -1 : 0;
        }
    };
    public FileComparator compareSmallToLarge = new FileComparator() {

        @Override
        public int doCompare(FileInfo object1, FileInfo object2) {
            long difference = object1.fileSize - object2.fileSize;
            return difference > 0 ? 1 : difference < 0 ? -1 : 0;
        }
    };
    public FileComparator compareUpdateTime = new FileComparator() {

        @Override
        public int doCompare(FileInfo object1, FileInfo object2) {
            // Newest first, using the same reversed subtraction as the descending size order.
            long difference = object2.modifiedDate - object1.modifiedDate;
            return difference > 0 ? 1 : difference < 0 ? -1 : 0;
        }
    };
    public FileComparator compareType = new FileComparator() {

        @Override
        public int doCompare(FileInfo object1, FileInfo object2) {
            int result = FileUtils.getExtension(object1.fileName).compareToIgnoreCase(
                    FileUtils.getExtension(object2.fileName));
            // On equal extensions, the names FileUtils.getNameFromFilename takes from the pinyin
            // names break the tie, compared without case.
            if (result == 0) {
                result = FileUtils.getNameFromFilename(object1.fileNamePinyin).compareToIgnoreCase(
                        FileUtils.getNameFromFilename(object2.fileNamePinyin));
            }
            return result;
        }
    };

}

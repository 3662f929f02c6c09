/*
 * Keeps a stack of open pages, mostly activities, so they can be tracked, finished and queried in
 * one place. addPage pushes a page once, removePage finishes and drops one, and finishPages
 * finishes pages from the bottom of the stack, optionally sparing the top (most recently added)
 * one. getPages returns the live, unsynchronized stack, so callers share it and can change it.
 */
package app.page;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.evdatix.filesearch.module.MainActivity;
import com.framework.common.utils.Logger2;

import java.util.Stack;

/**
 * 所有的页面管理栈
 */
public class PageManager {

    private static final String TAG = "pageManager";
    private Stack<Object> pages = new Stack<>();

    //取页面栈
    public Stack<Object> getPages() {
        return pages;
    }

    public PageManager() {

    }

    //销毁页面,同时将页面从数据中删除
    public void removePage(Object page) {
        if (page != null) {
            if (page instanceof Activity) {
                ((Activity) page).finish();
            } else if (page instanceof FragmentActivity) {
                ((FragmentActivity) page).finish();
            }
            pages.remove(page);
            Logger2.d(TAG, "PageManager.removePage:" + page.getClass().getName());
        }
    }

    //加入列表
    public void addPage(Object page) {
        // Duplicates are ignored, so a page appears at most once in the stack.
        if (!pages.contains(page)) {
            pages.add(page);
            Logger2.d(TAG, "PageManager.addPage :" + page.getClass().getName());
        } else {
            Logger2.d(TAG, "PageManager.addPage is exist");
        }
    }

    public boolean isOnlyPage(Object page) {
        // True only when the stack holds exactly one entry and that entry is the given page.
        return !(pages == null || pages.isEmpty()) && pages.contains(page) && pages.size() == 1;

    }

    //所有页面
    public void finishAll() {
        finishPages(false);
    }

    //栈控制
    public void finishPages(boolean isSaveTop) {//是否保留栈顶的第一个元素
        int size = pages.size();
        // With three pages and isSaveTop true, lastIndex is 2, so indices 0 and 1 are finished and
        // the top page at index 2 stays.
        int lastIndex = isSaveTop ? size - 1 : size;
        for (int i = 0; i < lastIndex; i++) {
            Object page = pages.get(i);
            if (page instanceof Activity) {
                ((Activity) page).finish();
            } else if (page instanceof FragmentActivity) {
                ((FragmentActivity) page).finish();
            }
        }
        // Math.max covers an empty stack with isSaveTop, where lastIndex is -1 and subList would
        // reject a negative end.
        pages.subList(0, Math.max(lastIndex, 0)).clear();
    }


    //绑定了MainActivity
    public boolean hasMainActivity(){
        int size = pages.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (pages.get(i) instanceof MainActivity) {
                    return true;
                }
            }
        }
        return false;
    }

}

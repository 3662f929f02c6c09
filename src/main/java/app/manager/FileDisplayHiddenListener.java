package app.manager;

/**
 * Desc: 显示隐藏文件的状态改变的监听器
 */
public interface FileDisplayHiddenListener {

    /**
     * 隐藏文件是否可展示
     */
    void onFileDisplayHiddenChange(boolean isDisplayed);
}

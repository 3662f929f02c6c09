/*
 * Callback fired after a rename, with the orginPath, newPath and parentPath of the item.
 */
package app.callback;

public interface RenameListener {
    public void renameFinish(String orginPath, String newPath, String parentPath);
}

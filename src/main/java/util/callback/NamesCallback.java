/*
 * Callback that is handed a list of name strings once they are loaded.
 */
package util.callback;

import java.util.List;

public interface NamesCallback {
    void onNamesLoaded(List<String> names);
}

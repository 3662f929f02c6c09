/*
 * Defines a callback that receives an action string and two untyped values, along with the action
 * names passed to it.
 */
package app.events;

public interface DataChangeListener {

    String HOME_SIZE_CHANGE = "ACTION_HOME_SIZE_CHANGE";
    String VISIT_ADD_ONE = "ACTION_VISIT_ADD_ONE";
    String SEARCH_INITED = "ACTION_SEARCH_INITED";
    String RESIZE_ROM = "ACTION_RESIZE_ROM";
    String AD_REFRESH = "ACTION_AD_REFRESH";

    void onDataChange(String action, Object value, Object extra);
}

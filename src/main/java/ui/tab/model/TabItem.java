/*
 * Plain ITabEntity that keeps a title and two int icon values in public fields, which the getters
 * return.
 */
package ui.tab.model;

import ui.tab.api.ITabEntity;

public class TabItem implements ITabEntity {

    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabItem(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    /**
     * A tab built from a title alone has both icons left at 0.
     */
    public TabItem(String title) {
        this.title = title;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getUnselectedIcon() {
        return unselectedIcon;
    }
}

/*
 * Describes a tab by its title and its selected and unselected icons.
 */
package ui.tab.api;

public interface ITabEntity {
    String getTitle();

    int getSelectedIcon();

    int getUnselectedIcon();
}

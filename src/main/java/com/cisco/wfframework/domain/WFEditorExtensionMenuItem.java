package com.cisco.wfframework.domain;

/**
 * A menu item a domain adds to the editor: the bundle key of its name, what it runs when chosen,
 * and what runs when the editor starts and stops (either may be null).
 */
public interface WFEditorExtensionMenuItem {

    /**
     * Returns a bundle key, not the text shown in the menu.
     */
    String getMenuName();

    Runnable getMenuAction();

    Runnable getStartupAction();

    Runnable getShutdownAction();
}

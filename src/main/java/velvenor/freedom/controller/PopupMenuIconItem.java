package velvenor.freedom.controller;

/**
 * One row of a popup menu: its icon (drawable resource) and its title (string resource).
 */
public class PopupMenuIconItem {
    public int icon;
    public int titleId;
}

/*
 * An immutable pair of display name and link, built by parseApps from one list entry and read by
 * the grid adapter.
 */
package prank.app.onlinedrivinglicenceservice.model;

/**
 * One app of an app-link list: an entry of its "data" array.
 */
public class AppItem {
    private final String appName;
    private final String appLink;

    public AppItem(String appName, String appLink) {
        this.appName = appName;
        this.appLink = appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLink() {
        return appLink;
    }
}

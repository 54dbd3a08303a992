/*
 * Holds one listed app as six text fields, each null until its setter is called. The row adapter
 * reads the name, rate, download count, icon and package name from it.
 */
package unnamed;

/**
 * One app of a more-apps list, as the list's answer describes it.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private String appIcon;
    private String appBanner;
    /**
     * The rate is kept as text and shown exactly as given, with no parsing.
     */
    private String appRate;
    private String appDownload;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public String getAppRate() {
        return appRate;
    }

    public void setAppRate(String appRate) {
        this.appRate = appRate;
    }

    /**
     * The download count is also plain text and goes to its row field unchanged.
     */
    public String getAppDownload() {
        return appDownload;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }
}

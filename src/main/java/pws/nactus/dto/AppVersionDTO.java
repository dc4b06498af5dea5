package pws.nactus.dto;

public class AppVersionDTO {

    private boolean status;
    private int versionCode;
    private String app_download_short_url;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getApp_download_short_url() {
        return app_download_short_url;
    }

    public void setApp_download_short_url(String app_download_short_url) {
        this.app_download_short_url = app_download_short_url;
    }
}

package pws.nactus.dto;

public class SingleItemModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SingleItemModel(String name, String url) {
        this.name = name;
        this.url = url;
    }
}

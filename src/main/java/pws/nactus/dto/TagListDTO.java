package pws.nactus.dto;

import java.util.List;

public class TagListDTO {

    private boolean status;
    private List<TagListBean> tag_list;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    public static class TagListBean {

        private String id;
        private String tag_title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTag_title() {
            return tag_title;
        }

        public void setTag_title(String tag_title) {
            this.tag_title = tag_title;
        }

        @Override
        public String toString() {
            return tag_title;
        }
    }
}

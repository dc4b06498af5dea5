package pws.nactus.dto;

import java.util.List;

/**
 * Response of get_broadcast_cat_list: the broadcast categories (types) a tutor
 * can choose when broadcasting to a class.
 */
public class BroadCastCategoryDTO {

    private boolean status;
    private String message;
    private List<DataBean> data;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String category_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }
    }
}

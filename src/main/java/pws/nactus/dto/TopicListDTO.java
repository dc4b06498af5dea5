package pws.nactus.dto;

import java.util.List;

public class TopicListDTO {

    private boolean status;
    private List<TopicListBean> topic_list;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<TopicListBean> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(List<TopicListBean> topic_list) {
        this.topic_list = topic_list;
    }

    public static class TopicListBean {

        private String id;
        private String topic_title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        @Override
        public String toString() {
            return topic_title;
        }
    }
}

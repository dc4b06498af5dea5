package pws.nactus.dto;

import java.io.Serializable;

public class AttachemntsBean implements Serializable {

    private HomeworkStudentAttachmentBean homeworkStudentAttachment;

    public HomeworkStudentAttachmentBean getHomeworkStudentAttachment() {
        return homeworkStudentAttachment;
    }

    public void setHomeworkStudentAttachment(HomeworkStudentAttachmentBean homeworkStudentAttachment) {
        this.homeworkStudentAttachment = homeworkStudentAttachment;
    }

    public static class HomeworkStudentAttachmentBean implements Serializable {

        private String attachment;
        private String display_filename;

        public String getAttachment() {
            return attachment;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public String getDisplay_filename() {
            return display_filename;
        }

        public void setDisplay_filename(String display_filename) {
            this.display_filename = display_filename;
        }
    }
}

package pws.nactus.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Photos of one album (action album_images): status, message and list, one item per photo:
 * list [{"TutorAlbumImage": {"image": URL}}].
 */
public class PhotosDTO {

    private boolean status;
    private String message;
    private ArrayList<ListBean> list;

    public boolean isStatus() {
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

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private TutorAlbumImageBean TutorAlbumImage;

        public TutorAlbumImageBean getTutorAlbumImage() {
            return TutorAlbumImage;
        }

        public void setTutorAlbumImage(TutorAlbumImageBean tutorAlbumImage) {
            TutorAlbumImage = tutorAlbumImage;
        }

        public static class TutorAlbumImageBean implements Serializable {

            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}

package pws.nactus.dto;

/**
 * Answer of the study-material video upload (FileUploader): status ("0" = success),
 * study_material_id and message.
 */
public class BaseDTO {

    private String status;
    private String study_material_id;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudy_material_id() {
        return study_material_id;
    }

    public void setStudy_material_id(String study_material_id) {
        this.study_material_id = study_material_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package pws.nactus.dto;

import java.util.List;

/** Fee templates or fee categories of a tutor (fee_template_list / fee_category_list). */
public class FeeTemplateDTO {

    private boolean status;
    private String message;
    private List<FeeTemplate> list;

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

    public List<FeeTemplate> getList() {
        return list;
    }

    public void setList(List<FeeTemplate> list) {
        this.list = list;
    }
}

package pws.nactus.dto;

public class ELibAssignedUnStudentDTO {

    private boolean status;
    private ELibDataItem data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ELibDataItem getData() {
        return data;
    }

    public void setData(ELibDataItem data) {
        this.data = data;
    }
}

package pws.nactus.dto;

import java.io.Serializable;

public class MessageStatusDTO implements Serializable {

    private String status;
    private String message;
    private String token;
    private String retry_in;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRetry_in() {
        return retry_in;
    }

    public void setRetry_in(String retry_in) {
        this.retry_in = retry_in;
    }
}

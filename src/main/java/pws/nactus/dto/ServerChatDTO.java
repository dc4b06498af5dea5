/*
 * Carries one chat message: ids, text, sender, date, names, status and type codes, and an attached
 * Uri. The Uri field is transient because android.net.Uri is not Serializable, so the class also
 * keeps the Uri as a string. setChatUri writes both, and getChatUri rebuilds the Uri from the
 * string when the transient copy is null, as it is after deserialization.
 */
package pws.nactus.dto;

import android.net.Uri;

import java.io.Serializable;

public class ServerChatDTO implements Serializable {

    private String messageId, chat, sendBy,chatDate,userName,first_name;
    private int userId,chatStatus,messageType,sendType;
    /**
     * Package-private, unlike the other fields, so classes in pws.nactus.dto can read it without
     * the getter.
     */
    int receiver_id;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }



    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }






    private boolean received;

    private transient Uri chatUri;
    private String chatUriString;

    public final Uri getChatUri() {
        // After deserialization chatUri is null but chatUriString survives, so the first call
        // parses it and caches the result; if both are null, null is returned.
        if (chatUri == null && chatUriString != null) {
            chatUri = Uri.parse(chatUriString);
        }
        return chatUri;
    }

    public final void setChatUri(Uri uri) {
        this.chatUri = uri;
        // Keeps the string in step so later serialization preserves the Uri; passing null clears
        // both fields.
        this.chatUriString = uri != null ? uri.toString() : null;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final int getSendType() {
        return sendType;
    }

    public final void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final int getChatStatus() {
        return chatStatus;
    }

    public final void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public final String getChat() {
        return chat;
    }

    public final void setChat(String chat) {
        this.chat = chat;
    }

    public final int getMessageType() {
        return messageType;
    }

    public final void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public final String getChatDate() {
        return chatDate;
    }

    public final void setChatDate(String chatDate) {
        this.chatDate = chatDate;
    }

    public final String getSendBy() {
        return sendBy;
    }

    public final void setSendBy(String sendBy) {
        this.sendBy = sendBy;
    }

}

package com.talrivik.onlineprep.models;

/**
 * The signed-in user as the online-prep module reads it from the session
 * ({@code OnlinePrepSessionManager.getUserIngo()}): the JSON the app saved from its own
 * {@link pws.nactus.dto.UserDTO}, of which this module needs the id, name, email and mobile.
 */
public class UserDTO extends pws.nactus.dto.UserDTO {
}

package com.talrivik.onlineprep.models;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A class/event day as the online-prep {@link ClassDTO} holds it: the same JSON keys and
 * accessors as {@link pws.nactus.dto.ScheduleDayDTO}, and Serializable like ClassDTO.
 * The parent is not Serializable, so its fields are written and read here explicitly;
 * otherwise Java serialization would drop them.
 */
public class ScheduleDayDTO extends pws.nactus.dto.ScheduleDayDTO implements Serializable {

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(getId());
        out.writeObject(getScheduleDate());
        out.writeObject(getScheduleTime());
        out.writeObject(getReScheduleDate());
        out.writeShort(getRescheduleStatus());
        out.writeInt(getClass_id());
        out.writeObject(getReschedule_date());
        out.writeInt(getEvent_id());
        out.writeObject(getUser_member_id());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        setId(in.readInt());
        setScheduleDate((String) in.readObject());
        setScheduleTime((String) in.readObject());
        setReScheduleDate((String) in.readObject());
        setRescheduleStatus(in.readShort());
        setClass_id(in.readInt());
        setReschedule_date((String) in.readObject());
        setEvent_id(in.readInt());
        setUser_member_id((String) in.readObject());
    }
}

/*
 * Gson fills the sender from the reply's "from" object and the receivers from its "to" array;
 * either field stays null when its key is absent.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Who sent a social violation and who received it.
 */
public class ViolationParticipantsResponseEntity {

    @SerializedName("from")
    private ViolationParticipantResponseEntity mFrom;

    @SerializedName("to")
    private ViolationParticipantResponseEntity[] mTo;

    public ViolationParticipantResponseEntity getFrom() {
        return mFrom;
    }

    public ViolationParticipantResponseEntity[] getTo() {
        return mTo;
    }
}

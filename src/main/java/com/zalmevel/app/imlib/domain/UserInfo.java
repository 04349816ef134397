/*
 * Mutable profile record for an IM person. cid and uid are fixed at construction. Every other
 * field starts at its default (null or 0) and is filled through its setter, as GroupInfo.fromJson
 * does for the host's name.
 */
package com.zalmevel.app.imlib.domain;

/**
 * IM 人员资料
 */
public class UserInfo {
    private final String cid;
    private final String uid;
    private int send;
    private String name;
    private String department;
    private int gender;
    private String team;
    private String position;
    private String workState;
    private String sysId;
    /**
     * Avatar name, color and optional image, used for display when there is no picture.
     */
    private AvatarInfo avatarInfo;
    private long update_temp;
    private String subCompany;
    private String status;

    /**
     * The cid and uid pair identifies the person, as in User.
     */
    public UserInfo(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public void setUpdate_temp(long update_temp) {
        this.update_temp = update_temp;
    }

    public void setSubCompany(String subCompany) {
        this.subCompany = subCompany;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

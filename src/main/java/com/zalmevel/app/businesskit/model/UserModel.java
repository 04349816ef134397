/*
 * Holds one user's directory and chat identity data and converts it two ways: bulidSearchUserModel
 * fills a new instance from a search-result JSON object, and getUserInfo turns an instance into
 * the chat library's UserInfo with an AvatarInfo attached. Fields are plain strings set through
 * setters, with media_id the only filtered one; numeric strings such as gender and show_color are
 * parsed only at conversion time. Equality and hashing use just userId and cid, so two instances
 * with the same pair count as one in sets and maps even if names or departments differ.
 */
package com.zalmevel.app.businesskit.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.Utils;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 用户信息模型
 */
public class UserModel implements Serializable {

    private static final long serialVersionUID = -273622422382908385L;

    private String cid;//聊天专用 cid
    private String userId;
    private String userName;
    private String show_name;//显示界面头像信息，md5为空时使用
    private String show_color;//显示界面头像信息，md5为空时使用
    private String gender;
    private String position;//职位
    private String media_id;//头像
    private String team;

    private String workstate;
    /**
     * Defaults to 1; the JSON builder also falls back to 1 when the key is absent, and getUserInfo
     * copies it unchanged.
     */
    private int send = 1;

    private String department;// 部门
    private String mobile;// 手机号
    private String telephone;// 座机号
    private String loadStatus;// 判断加载到详情的源头 0 为认识的人 1 为test界面 2 为modeltest 界面
    private String subCompany;
    private String status;// 状态 3: 试用 1: 正式 0: 临时 2: 试用延期 4: 解聘 6: 离职 5: 退休 7: 返聘 8: 无效 9: 无效
    private String tenantKey;   // 租户，"" 为多租户；
    private String jobNum;// 工号 不存在此字段 则这个字段返回"" 为空
    private String departmentId;// 部门id

    private String belongto;// 聊天身份标志 C 客户身份；E 员工身份；S 供应商身份；CODE 客户身份标识

    private int addFriend;
    private String sysId;

    public String getSubCompany() {
        return subCompany;
    }

    public void setSubCompany(String subCompany) {
        this.subCompany = subCompany;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getAddFriend() {
        return addFriend;
    }

    public void setAddFriend(int addFriend) {
        this.addFriend = addFriend;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getBelongto() {
        return belongto;
    }

    public void setBelongto(String belongto) {
        this.belongto = belongto;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getWorkstate() {
        return workstate;
    }

    public void setWorkstate(String workstate) {
        this.workstate = workstate;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(String loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        // Ignores null, empty and the string "0", leaving the previous value in place, so a fresh
        // instance keeps media_id as null and a later "0" cannot clear an avatar id already set.
        if (!TextUtils.isEmpty(media_id) && !"0".equals(media_id)) {
            this.media_id = media_id;
        }
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getShow_color() {
        return show_color;
    }

    public void setShow_color(String show_color) {
        this.show_color = show_color;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    /**
     * Builds a new UserInfo on each call with nothing cached; mobile, telephone, tenantKey,
     * jobNum, departmentId, belongto, loadStatus and addFriend are not carried over.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo(this.cid, this.userId);
        userInfo.setSend(send);
        userInfo.setName(this.userName);
        userInfo.setDepartment(this.department);
        // Gender falls back to 0 unless the string is all digits: "2" gives 2, while "female" or
        // null gives 0, so the text form that getRealGender reads ends up as 0 here.
        int gender = 0;
        if (!TextUtils.isEmpty(this.gender) && TextUtils.isDigitsOnly(this.gender)) {
            gender = Integer.parseInt(this.gender);
        }
        userInfo.setGender(gender);
        userInfo.setTeam(this.team);
        userInfo.setPosition(this.position);
        userInfo.setWorkState(this.workstate);
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.name = this.show_name;
        // Same rule for the avatar colour: "3" gives 3, while a hex form such as "#FF0000" fails
        // isDigitsOnly and gives 0.
        int showColorN = 0;
        if (!TextUtils.isEmpty(this.getShow_color()) && TextUtils.isDigitsOnly(this.getShow_color())) {
            showColorN = Integer.parseInt(this.getShow_color());
        }
        avatarInfo.color = showColorN;
        userInfo.setSysId(sysId);
        // The photo URL is built from media_id, which is still null when no usable avatar id was
        // ever set, together with the sysId-based parameter from the chat client.
        String userPic = NewAPIConst.getPhotoUrl(this.media_id, WeaverIMClient.getSysIdParam(sysId));
        avatarInfo.avatar = Uri.parse(userPic);
        userInfo.setAvatarInfo(avatarInfo);
        // Stamped with the current time on every call, so two conversions of the same model differ
        // in this field.
        userInfo.setUpdate_temp(System.currentTimeMillis());
        userInfo.setSubCompany(this.subCompany);
        userInfo.setStatus(this.status);
        return userInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain UserModel, even
        // with the same ids.
        if (o == null || getClass() != o.getClass()) return false;
        UserModel userModel = (UserModel) o;
        return Objects.equals(userId, userModel.userId) &&
                Objects.equals(cid, userModel.cid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares; changing userId or cid after insertion into
        // a HashSet or HashMap leaves the entry under its old hash.
        return Objects.hash(userId, cid);
    }

    /**
     * Reads each field by its JSON key through Utils, taking the chat id from imCid and avatar
     * details from the nested avatar object; isEExternals decides whether the team key is read at
     * all.
     */
    public static UserModel bulidSearchUserModel(JSONObject searchUser, boolean isEExternals) {
        UserModel user = new UserModel();
        String userid = Utils.getDataFromJson(searchUser, "id");
        String username = Utils.getDataFromJson(searchUser, "name");
        String gender = Utils.getDataFromJson(searchUser, "gender");
        String workState = Utils.getDataFromJson(searchUser, "workstate");
        String position = Utils.getDataFromJson(searchUser, "position");
        String dept = Utils.getDataFromJson(searchUser, "department");
        String mobile = Utils.getDataFromJson(searchUser, "mobile");
        String telephone = Utils.getDataFromJson(searchUser, "telephone");
        String subCompany = Utils.getDataFromJson(searchUser, "subCompany");

        String status = Utils.getDataFromJson(searchUser, "status");
        String tenantKey = Utils.getDataFromJson(searchUser, "tenantKey");
        String jobNum = Utils.getDataFromJson(searchUser, "jobNum");
        String departmentId = Utils.getDataFromJson(searchUser, "departmentId");

        String belongto = Utils.isOpenMainIdentityChat(searchUser);

        String imCid = Utils.getDataFromJson(searchUser, "imCid");
        JSONObject avatarObj = Utils.getJSONFromJson(searchUser, "avatar");
        String userPic = Utils.getDataFromJson(avatarObj, "path");
        String showName = Utils.getDataFromJson(avatarObj, "showName");
        String showColor = Utils.getDataFromJson(avatarObj, "showColor");
        JSONObject hrmAvatarObj = Utils.getJSONFromJson(searchUser, "hrmAvatarInfos");
        // The HR preview URL replaces the avatar path only when both are present and the path is
        // not "0": path "123" with a preview URL uses the preview, while path "0" stays "0", which
        // setMedia_id then drops.
        if (hrmAvatarObj != null && !TextUtils.isEmpty(hrmAvatarObj.optString("appPreviewUrl")) && !TextUtils.isEmpty(userPic) && !"0".equals(userPic)) {
            userPic = hrmAvatarObj.optString("appPreviewUrl");
        }
        // When isEExternals is false the team setter is never called, so team stays null rather
        // than this empty string.
        String team = "";
        if (isEExternals) {
            team = Utils.getDataFromJson(searchUser, "team");
        }
        String sysId = Utils.getDataFromJson(searchUser, "sysId");

        user.setGender(gender);
        user.setCid(imCid);
        user.setWorkstate(workState);
        user.setUserId(userid);
        user.setUserName(username);
        user.setPosition(position);
        user.setMedia_id(userPic);
        user.setMobile(mobile);
        user.setTelephone(telephone);
        user.setShow_name(showName);
        user.setShow_color(showColor);
        user.setDepartment(dept);
        user.setSysId(sysId);
        user.setSubCompany(subCompany);
        user.setStatus(status);
        user.setTenantKey(tenantKey);
        user.setJobNum(jobNum);
        user.setDepartmentId(departmentId);
        user.setBelongto(belongto);
        if (isEExternals) {
            user.setTeam(team);
        }
        // With a null searchUser, send keeps its default of 1.
        if (searchUser != null) {
            user.setSend(searchUser.optInt("send", 1));
        }

        return user;
    }

    //gender 性别
    public static int getRealGender(String gender) {
        if ("female".equalsIgnoreCase(gender)) {
            return 2;
        }
        return 1;
    }

}

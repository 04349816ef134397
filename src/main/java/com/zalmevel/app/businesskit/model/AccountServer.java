/*
 * Holds the settings of one server entry as a serializable bean: its address and description, team
 * name and code, VPN address, several integer switches documented as 1/0, login name and password,
 * a local record id, a time string and a network-sync flag. Every field has a plain getter and
 * setter with no checks, so any int, including values other than 0 and 1, is stored as given and
 * read back unchanged.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

public class AccountServer implements Serializable {
    private int serverEnable; //是否是默认服务器（1是，0不是）
    private int enableVpn;//是否直连地址（1为启用）
    private int logoutVpnOa;//未启用VPN的情况下，是否需要退出OA（1是，0不是）
    private int enableVpnAuth;//是否启用VPN身份认证
    private String id;//OA对应的服务器地址ID
    private String teamName;//团队名称
    private String teamCode;//团队编号
    private String serverAddr;//C端服务器地址
    private String serverRemark;//C端服务器描述
    private String vpnAddr;//VPN地址（当EnableVPn == 1时有效）
    /**
     * Held as a long, unlike the text fields around it; it stays 0 until set.
     */
    private long nameI18n; //name 国际化
    private String recoderId; //本地索引
    private String time; //创建、修改时间
    private String userName; //服务器登录用户名
    private String userPwd; //服务器登录密码
    /**
     * Starts as true, so an instance built with the default constructor counts as network-synced
     * until setNet(false) is called.
     */
    private boolean isNet = true; // 是否网络同步的，默认是true

    public long getNameI18n() {
        return nameI18n;
    }

    public void setNameI18n(long nameI18n) {
        this.nameI18n = nameI18n;
    }

    public String getRecoderId() {
        return recoderId;
    }

    public void setRecoderId(String recoderId) {
        this.recoderId = recoderId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    /**
     * The boolean is exposed as isNet/setNet, so bean-style tools see the property under the name
     * net rather than isNet.
     */
    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getServerEnable() {
        return serverEnable;
    }

    public void setServerEnable(int serverEnable) {
        this.serverEnable = serverEnable;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getServerRemark() {
        return serverRemark;
    }

    public void setServerRemark(String serverRemark) {
        this.serverRemark = serverRemark;
    }

    public int getEnableVpn() {
        return enableVpn;
    }

    public void setEnableVpn(int enableVpn) {
        this.enableVpn = enableVpn;
    }

    public String getVpnAddr() {
        return vpnAddr;
    }

    public void setVpnAddr(String vpnAddr) {
        this.vpnAddr = vpnAddr;
    }

    public int getEnableVpnAuth() {
        return enableVpnAuth;
    }

    public void setEnableVpnAuth(int enableVpnAuth) {
        this.enableVpnAuth = enableVpnAuth;
    }

    public int getLogoutVpnOa() {
        return logoutVpnOa;
    }

    public void setLogoutVpnOa(int logoutVpnOa) {
        this.logoutVpnOa = logoutVpnOa;
    }
}

/*
 * One log entry of a certificate or seal operation, with the operation name, times, file data and
 * display state. displayLogWithTime turns the operation name into its CertOperatorEnum text and
 * appends the time chosen by getOperateTime.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.net.model.type.CertOperatorEnum;

import java.io.Serializable;

/**
 * 单张证书申请列表每一项的状态，日志
 */

public class MCertSignLog implements Serializable {
    // 操作
    public String operate;
    // 操作理由
    public String operateReason;
    // 操作时间
    public String createTime;
    // 签署时间
    public String signDate;
    // 签署sid
    public String signSid;
    //签署文件名称
    public String fileName;
    //签署文件base64
    public String sealBase64;
    // 文件标题
    public String title;

    // 展开
    public boolean expand;

    // 当前选择的证书或印章
    public String mCurrentSealId;
    // 证书标识 pubDigest
    public String pubDigest;
    // 印章数量
    public int sealCount = 1;

    /**
     * Sign entries use signDate; every other operation, including an unknown or null one, uses
     * createTime.
     */
    public String getOperateTime() {
        if (CertOperatorEnum.SIGN.name().equals(operate)) {
            return signDate;
        }
        return createTime;
    }

    /**
     * 显示当前log的操作+时间
     */
    public String displayLogWithTime() {
        if (this.operate == null || "".equals(this.operate)) {
            return "";
        }

        CertOperatorEnum operatorEnum = CertOperatorEnum.NULL;
        try {
            // valueOf needs the exact enum constant name; an unknown name is swallowed and the
            // entry shows the text of CertOperatorEnum.NULL.
            operatorEnum = CertOperatorEnum.valueOf(this.operate);
        } catch (Exception e) {
        }

        String operateType = operatorEnum.getTypeDesc();
        String operateTime = getOperateTime();
        // An operation with time T prints as its text followed by (T); an empty or null time
        // leaves just the text.
        return TextUtils.isEmpty(operateTime) ? operateType : String.format("%s(%s)", operateType, operateTime);
    }
}

/*
 * Serializable description of one signing request: preview and callback URLs, document and signer
 * identifiers, seal lists and algorithm. The two helper methods report whether a seal list holds
 * entries to filter by.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.util.List;

public class MCertSignInfo implements Serializable {
    // frontCallbackUrl
    public String previewUrl;
    // notifyUrl
    public String callbackUrl;
    // contractTitle
    public String title;
    public String docId;
    public String signName;
    public String signType;

    //CA “FIANCE”
    public String caType;
    public List<String> sealIds;
    public List<String> outRangeSeals;

    //拆分接口 docId 对应 bizId——传递下去
    public String bizId;

    // 企业签约方ID（非签约批次ID）
    public String customerId;

    public String userName;

    public String authorizeInfo;

    public String signIp;

    public String alg;

    /**
     * True only for a non-null, non-empty list; null and an empty list both mean no filtering.
     */
    public boolean needFilterSealId() {
        return sealIds != null && !sealIds.isEmpty();
    }

    /**
     * Same rule as needFilterSealId, applied to outRangeSeals.
     */
    public boolean needFilterOutRangeSeals() {
        return outRangeSeals != null && !outRangeSeals.isEmpty();
    }
}

/*
 * Order holding the company type and name and its certificate items.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.util.List;

/**
 * 移动证书订单详情
 */
public class MCertOrderDetail implements Serializable {
    // 0 个人，其余为企业
    public int companyType;
    public String companyName;
    public List<MCertOrderItem> items;

    public MCertOrderItem getTargetCertById(String mobileSealCertId) {
        if (items == null) return null;
        // Gives the first item whose id equals the argument, or null; the argument must not be
        // null.
        return items.stream().filter(item -> mobileSealCertId.equals(item.id)).findFirst().orElse(null);
    }
}

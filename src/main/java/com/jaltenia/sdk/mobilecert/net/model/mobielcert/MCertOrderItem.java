/*
 * One certificate in an order: id, algorithm, CA type, activation flag, validity in months and its
 * seal list.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中的一张证书
 */
public class MCertOrderItem implements Serializable {
    public String id;
    // SM2 / RSA
    public String alg;
    public String caType;
    public String caTypeName;
    // 是否已激活
    public boolean complete;
    // 有效期（月）
    public int validity;
    public List<MCertOrderItemSeals> sealList;
}

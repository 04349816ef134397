/*
 * One page of sign log records, with its page number and the total number of pages.
 */
package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.io.Serializable;
import java.util.List;

/**
 * 签署记录分页
 */
public class MCertSignLogWrap implements Serializable {
    public int pageNo;
    public int totalPages;
    public List<MCertSignLog> result;
}

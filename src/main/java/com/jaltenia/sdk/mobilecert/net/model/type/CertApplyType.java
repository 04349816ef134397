/*
 * Applicant kinds for a certificate; NONE stands for no kind set.
 */
package com.jaltenia.sdk.mobilecert.net.model.type;

import java.io.Serializable;

public enum CertApplyType implements Serializable {
    PERSONAL, ENTERPRISE, NONE;
}

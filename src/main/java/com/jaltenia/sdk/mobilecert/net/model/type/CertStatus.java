/*
 * Certificate lifecycle states: normal, revoked, unusable and expired.
 */
package com.jaltenia.sdk.mobilecert.net.model.type;

import java.io.Serializable;

public enum CertStatus implements Serializable {
    NORMAL, REVOKE, UNUSABLE, EXPIRATION;
}

/*
 * Calls QHttpHelper's builder directly against the server and checks how it sorts answers into the
 * reply's value, code and error. A known order id comes back parsed into MCertOrderDetail with its
 * items and seals. An unknown id gives a null value with the server's code and message, and a path
 * the server lacks gives HTTP 404 as a NetworkErrorException. A second test sends a GET param
 * whose value needs encoding.
 */
package com.jaltenia.sdk.mobilecert.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.NetworkErrorException;

import com.jaltenia.sdk.mobilecert.CertStandIn;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderDetail;
import com.jaltenia.sdk.mobilecert.util.GWGloableEnvUtil;
import com.jaltenia.sdk.mobilecert.util.helper.QJsonPostHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The envelope QHttpHelper reads: code 0 reaches onSuccess parsed whole, a non-zero code and an
 * HTTP error reach onError.
 */
@RunWith(RobolectricTestRunner.class)
public class QHttpHelperTest {

    @Before
    public void setUp() throws Exception {
        CertStandIn.setUp();
    }

    @Test
    public void envelope() throws Exception {
        String orderId = CertStandIn.order("SM2", 2).get("id").getAsString();
        CertStandIn.Reply<BaseResponse<MCertOrderDetail>> order = new CertStandIn.Reply<BaseResponse<MCertOrderDetail>>() {};
        // Posts the order id as JSON with orderType MOBILE_SEAL, built through QJsonPostHelper's
        // chained puts.
        QHttpHelper.Builder.getInstance(null).path(CommonPath.MOBILE_CERT_ORDER_DETAIL)
                .withJson(QJsonPostHelper.instance().put("id", orderId).put("orderType", "MOBILE_SEAL").build()).executePostJson(order);
        MCertOrderDetail detail = order.await().value.result;
        assertEquals("测试企业", detail.companyName);
        String certId = detail.items.get(0).id;
        // The order was created with 2 seals, so the first item's sealList, looked up by that
        // item's id, has 2 entries.
        assertEquals(2, detail.getTargetCertById(certId).sealList.size());

        CertStandIn.Reply<BaseResponse<MCertOrderDetail>> missing = new CertStandIn.Reply<BaseResponse<MCertOrderDetail>>() {};
        QHttpHelper.Builder.getInstance(null).path(CommonPath.MOBILE_CERT_ORDER_DETAIL)
                .withJson(QJsonPostHelper.instance().put("id", "nope").build()).executePostJson(missing);
        // An unknown id gets a non-zero envelope code, so there is no value and the server's code
        // and message arrive in the reply.
        assertNull(missing.await().value);
        assertEquals(1001, missing.code);
        assertEquals("订单不存在", missing.error.getMessage());

        CertStandIn.Reply<BaseResponse<String>> lost = new CertStandIn.Reply<BaseResponse<String>>() {};
        // A path the server doesn't serve fails at the HTTP level, and the status lands in code.
        QHttpHelper.Builder.getInstance(null).url(GWGloableEnvUtil.getGWEnv().host + "app/cert/none").executeGet(lost);
        assertEquals(404, lost.await().code);
        assertTrue(lost.error instanceof NetworkErrorException);
    }

    @Test
    public void getParamValuesGoEncoded() {
        CertStandIn.Reply<BaseResponse<String>> version = new CertStandIn.Reply<BaseResponse<String>>() {};
        // The value holds a space, an ampersand and non-ASCII text; sent unencoded, the ampersand
        // would split it into a second parameter.
        QHttpHelper.Builder.getInstance(null).url(GWGloableEnvUtil.getGWEnv().host + "version/info")
                .withParams("name", "测试 企业&1").executeGet(version);
        assertNotNull(version.await().value);
    }
}

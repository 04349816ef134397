/*
 * Shows a seal image in an ImageView from Base64 data, and fetches the data from the server when
 * neither a process-wide cache nor the seal item holds it. The static map is keyed by sealKey and
 * shared by all calls. It is filled both from items that already carry Base64 and from successful
 * downloads, so later displays of the same key skip the network.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertCommonBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.util.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class QCertSealDisplayHelper {

    private static Map<String, String> sealMap = new HashMap<>();

    public static void displaySealImage(ImageView image, MCertOrderItemSeals item,
            DoNext... todo) {

        if (image == null || item == null) {
            throw new IllegalArgumentException("QCertSealDisplayHelper 参数不合法");
        }

        // A key whose cached value is missing or empty counts as uncached. The item's own Base64
        // is then used before any request is made, and it is copied into the cache.
        if (!sealMap.containsKey(item.sealKey) || TextUtils.isEmpty(sealMap.get(item.sealKey))) {
            if (TextUtils.isEmpty(item.sealBase64)) {
                requestSealImageData(image, item, todo);
            } else {
                sealMap.put(item.sealKey, item.sealBase64);
                displaySealbyBase64(image, item.sealBase64);
            }
        } else {
            displaySealbyBase64(image, sealMap.get(item.sealKey));
        }
    }

    private static void requestSealImageData(ImageView image, MCertOrderItemSeals item,
            DoNext... todo) {
        // The callback writes the downloaded image into the item as well as the cache, then draws
        // it. Only after a successful, non-empty result does it run the first DoNext, if any,
        // passing a null argument.
        new QCertSignM()
                .getMobileCertSealImge(null, item.sealKey,
                        new QHttpCallback<BaseResponse<MCertCommonBean>>() {
                            @Override
                            public void onSuccess(BaseResponse<MCertCommonBean> result) {
                                if (result.code == HttpCode.SUCCESS && !TextUtils
                                        .isEmpty(result.result.sealImage)) {
                                    item.sealBase64 = result.result.sealImage;
                                    sealMap.put(item.sealKey, item.sealBase64);
                                    displaySealbyBase64(image, item.sealBase64);
                                    if (todo != null && todo.length > 0) {
                                        todo[0].todo(null);
                                    }
                                }
                            }

                            // When the request fails, nothing is drawn and no DoNext runs.
                            @Override
                            public void onError(int code, Exception e) {

                            }
                        });
    }

    private static void displaySealbyBase64(ImageView image, String base64) {
        image.setImageBitmap(BitmapUtils.convertStringToBitmap(base64, Base64.NO_WRAP));
    }
}

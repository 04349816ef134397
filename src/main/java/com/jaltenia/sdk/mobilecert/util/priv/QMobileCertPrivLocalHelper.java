/*
 * Picks, from the certificates in the local database, the ones that fit a signing request, and
 * collects the seals each of them can use. Request fields are copied into an ArgsBean and the
 * database rows are filtered. Each remaining certificate is then checked over the network and, if
 * valid, its seals are fetched. Every callback bumps a shared counter, and the one that reaches
 * the total delivers the result. Results and diagnostics live in singleton fields that are cleared
 * at the start of each lookup, so overlapping lookups would share them. When nothing matches, a
 * second pass works out which request field ruled the certificates out and hands that map to the
 * missing-field callback.
 */
package com.jaltenia.sdk.mobilecert.util.priv;

import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.util.AESUtils;
import com.jaltenia.sdk.mobilecert.util.helper.QCertValidteHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 *
 * 本地属性
 */
public class QMobileCertPrivLocalHelper {

    /**
     * Eagerly created single instance; every caller shares targets, missingMap, total and
     * currentRequestCount.
     */
    private static QMobileCertPrivLocalHelper instance = new QMobileCertPrivLocalHelper();

    /**
     * 存放查询结果
     */
    private List<MCertOrderItemSeals> targets = new ArrayList<>();

    /**
     * 缺失字段链表
     * */
    private LinkedHashMap<String, String> missingMap = new LinkedHashMap<>();

    /**
     * 本地证书总数
     */
    private int total;
    /**
     * 当前请求完结次数
     * */
    private int currentRequestCount;

    /**
     * Private so getInstance is the only way to reach the shared state.
     */
    private QMobileCertPrivLocalHelper() {
    }


    public static QMobileCertPrivLocalHelper getInstance() {
        return instance;
    }


    /**
     * 获取本地可用证书
     */
    public void getLocalAvailableCert(MCertSignInfo signInfo, DoNext<List<MCertOrderItemSeals>> todo, DoNext<LinkedHashMap<String,String>> todoMissingMap) {
        // A null request becomes an empty one, so every request filter below treats its fields as
        // unset and lets any certificate through.
        if (signInfo == null) {
            signInfo = new MCertSignInfo();
        }
        // 将Model的参数存储到argsBean，在本类中统一处理
        ArgsBean bean = new ArgsBean();
        // Copies the seven request fields the lookup uses, so both overloads run the same code on
        // an ArgsBean.
        bean.signType = signInfo.signType;
        bean.signName = signInfo.signName;
        bean.alg = signInfo.alg;
        bean.caType = signInfo.caType;
        bean.sealIds = signInfo.sealIds;
        bean.outRangeSeals = signInfo.outRangeSeals;
        bean.docId = signInfo.docId;

        getLocalAvailableCert(bean, todo, todoMissingMap);

    }

    public void getLocalAvailableCert(ArgsBean argsBean, DoNext<List<MCertOrderItemSeals>> todo, DoNext<LinkedHashMap<String,String>> todoMissingMap) {
        // Clears the shared collections so a previous lookup's results don't leak in; the same
        // list and map objects are handed to callers, so a caller still holding an earlier
        // reference sees it emptied.
        targets.clear();
        missingMap.clear();
        if (argsBean == null)
            argsBean = new ArgsBean();
        // Lambdas can only capture effectively final variables, and argsBean may have been
        // reassigned above.
        final ArgsBean finalArgsBean = argsBean;
        // 查询满足条件的本地证书
        List<MobileCertEntity> certEntityList;

        // An empty request field means no constraint. signName and alg compare exactly, while
        // caType compares against expand2 ignoring case, so "abc" matches "ABC".
        certEntityList = QMobileCertDB.getInstance().loadAll().stream()
                .filter(mobileCertEntity -> mobileCertEntity.getCertAlg() != CertApplyAlg.NULL)  // 验证证书算法非空
                .filter(mobileCertEntity -> !mobileCertEntity.isCertRevoke()) //验证证书没有被吊销
                .filter(mobileCertEntity -> TextUtils.isEmpty(finalArgsBean.signType) || mobileCertEntity.isTargetSignatory(finalArgsBean.signType))// 过滤指定签署方类型
                .filter(mobileCertEntity -> TextUtils.isEmpty(finalArgsBean.signName) || finalArgsBean.signName.equals(mobileCertEntity.getCommonName())) // 是否指定签署方全名
                .filter(mobileCertEntity -> TextUtils.isEmpty(finalArgsBean.alg) || finalArgsBean.alg.equals(mobileCertEntity.getCertAlg().name()))  // 是否指定证书算法
                .filter(mobileCertEntity -> TextUtils.isEmpty(finalArgsBean.caType) || finalArgsBean.caType.equalsIgnoreCase(mobileCertEntity.getExpand2()))  // 是否指定证书颁发CA
                .collect(Collectors.toList());

        // No candidate at all, so no network calls are made and the lookup goes straight to
        // diagnosis.
        if (certEntityList.isEmpty()) {
            dealWithEmptyDataCallback(argsBean, todo, todoMissingMap);
            return;
        }
        // Total is fixed before any request starts; each finished certificate increments
        // currentRequestCount, and the callback that makes it equal total reports. With 3
        // certificates, the third completion reports.
        total = certEntityList.size();
        currentRequestCount = 0;
        certEntityList.forEach(new Consumer<MobileCertEntity>() {
            @Override
            public void accept(MobileCertEntity mobileCertEntity) {
                //从本地证书中匹配
                QCertValidteHelper.requestCertInfoAndCheckValid(mobileCertEntity, new QCertValidteHelper.OnCertStatusListener() {
                    @Override
                    public void onReceiveCode(int code) {
                        // The success branch does not count here because requestItemSealImages
                        // increments the counter when its own request finishes; counting in both
                        // places would report early.
                        if (code == HttpCode.SUCCESS) {//查询印章  通关印章的id找印章
                            requestItemSealImages(mobileCertEntity, finalArgsBean, todo, todoMissingMap);
                        } else {
                            // An invalid certificate counts as finished with no seals.
                            currentRequestCount++;
                            if (total == currentRequestCount) {
                                // Here missingMap is passed as it stands, without running
                                // dealWithEmptyDataCallback.
                                if (targets.isEmpty()){
                                    todoMissingMap.todo(missingMap);
                                }
                                todo.todo(targets);
                            }
                        }
                    }

                    @Override
                    public void onNetError() {
                        // A network error is handled the same way as an invalid certificate.
                        currentRequestCount++;
                        if (total == currentRequestCount) {
                            if (targets.isEmpty()){
                                todoMissingMap.todo(missingMap);
                            }
                            todo.todo(targets);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the seals bound to this certificate's public digest, stores the decrypted docId on
     * the certificate, appends the filtered seals to targets, then counts this certificate as
     * finished.
     */
    private void requestItemSealImages(MobileCertEntity mobileCertEntity, ArgsBean argsBean, DoNext<List<MCertOrderItemSeals>> todo, DoNext<LinkedHashMap<String,String>> todoMissingMap) {
        List<String> sealIds = argsBean.sealIds;
        List<String> outRangeSeals = argsBean.outRangeSeals;
        new QCertSignM().getMobileCertSealsByPubDigest(null, mobileCertEntity.getPubDigest(), new QHttpCallback<BaseResponse<List<MCertOrderItemSeals>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MCertOrderItemSeals>> response) {
                // A non-success code or an empty result adds nothing, but the certificate still
                // counts as finished below.
                if (response.code == HttpCode.SUCCESS && response.result != null && !response.result.isEmpty()) {
                    // Only the first seal's docId is used. It is decrypted into expand3 and
                    // persisted, so the docId filters here and in dealWithEmptyDataCallback
                    // compare against it.
                    String docId = response.result.get(0).docId;
                    if (!TextUtils.isEmpty(docId)) {
                        mobileCertEntity.setExpand3(AESUtils.decryptWithIV(docId, "YOUR_AES_KEY", "YOUR_AES_IV"));
                        QMobileCertDB.getInstance().update(mobileCertEntity);
                    }
                    // Keeps NORMAL seals that are in sealIds when given and not in outRangeSeals
                    // when given. With sealIds [a,b], outRangeSeals [b] and items a, b, c, only a
                    // is kept. The docId check looks at the certificate's expand3, so it keeps or
                    // drops all of its seals together.
                    targets.addAll(response.result.stream()
                            .filter(item -> "NORMAL".equals(item.commonOrderSealStatus))
                            .filter(item -> (sealIds == null || sealIds.isEmpty()) || (sealIds.contains(item.id)))
                            .filter(item -> TextUtils.isEmpty(argsBean.docId) || argsBean.docId.equals(mobileCertEntity.getExpand3()))
                            .filter(item-> (outRangeSeals == null || outRangeSeals.isEmpty()) || (!outRangeSeals.contains(item.id)))
                            .collect(Collectors.toList()));
                }
                currentRequestCount++;
                if (total == currentRequestCount) {
                    // Last completion: with no seals at all the diagnosis runs; otherwise the
                    // collected seals are delivered.
                    if (targets.isEmpty()) {
                        dealWithEmptyDataCallback(argsBean, todo, todoMissingMap);
                    } else {
                        todo.todo(targets);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Exception e) {
                // A failed seal request counts as a certificate with no seals.
                currentRequestCount++;
                if (total == currentRequestCount) {
                    if (targets.isEmpty()) {
                        dealWithEmptyDataCallback(argsBean, todo, todoMissingMap);
                    } else {
                        todo.todo(targets);
                    }
                }
            }
        });
    }

    /**
     * Explains an empty result by re-running the filters one stage at a time (name and docId, then
     * caType, then alg) and recording the first failing request values in missingMap. It then
     * calls both callbacks.
     */
    private void dealWithEmptyDataCallback(ArgsBean argsBean, DoNext<List<MCertOrderItemSeals>> todo, DoNext<LinkedHashMap<String,String>> todoMissingMap) {
        List<String> tmpSealIds = argsBean.sealIds;
        // When seal ids were requested, only they are reported, joined with commas, so [s1,s2]
        // gives "s1,s2"; the other checks are skipped.
        if (tmpSealIds != null && !tmpSealIds.isEmpty()) {
            missingMap.put("sealIds", String.join(",",tmpSealIds));
        } else {
            List<MobileCertEntity> entityList = QMobileCertDB.getInstance().loadAll().stream()
                    .filter(mobileCertEntity -> mobileCertEntity.getCertAlg() != CertApplyAlg.NULL) //验证证书算法非空
                    .filter(mobileCertEntity -> TextUtils.isEmpty(argsBean.signType) || mobileCertEntity.isTargetSignatory(argsBean.signType))// 过滤指定签署方类型
                    .collect(Collectors.toList());
            // At least one certificate has an algorithm and the requested signatory type.
            if (entityList.size() > 0) { //判定是否因为CN导致的问题
                List<MobileCertEntity> result = entityList.stream()
                        .filter(mobileCertEntity -> TextUtils.isEmpty(argsBean.signName) || argsBean.signName.equals(mobileCertEntity.getCommonName())) // 是否指定签署方全名
                        .filter(mobileCertEntity -> TextUtils.isEmpty(argsBean.docId) || (!TextUtils.isEmpty(mobileCertEntity.getExpand3()) && argsBean.docId.equals(mobileCertEntity.getExpand3())))
                        .collect(Collectors.toList());
                // Nothing matches the name or docId, so signName is reported, even if null or
                // empty. caType and alg are added when given, because they could not be checked.
                if (result.isEmpty()) { //CN导致的问题 返回
                    missingMap.put("signName", argsBean.signName);
                    if (!TextUtils.isEmpty(argsBean.caType)){
                        missingMap.put("caType", argsBean.caType);
                    }
                    if (!TextUtils.isEmpty(argsBean.alg)){
                        missingMap.put("alg", argsBean.alg);
                    }
                } else { // 判定是否因为CA导致的问题
                    // The name and docId passed, so the CA type is tried next.
                    result = result.stream().filter(certEntity -> TextUtils.isEmpty(argsBean.caType) || argsBean.caType.equalsIgnoreCase(certEntity.getExpand2()))
                            .collect(Collectors.toList());
                    if (result.isEmpty()) {
                        missingMap.put("caType", argsBean.caType);
                        if (!TextUtils.isEmpty(argsBean.alg)){
                            missingMap.put("alg", argsBean.alg);
                        }
                    } else { // 判定是否因为算法类型导致的问题
                        // Algorithm is the last stage; if certificates survive it too, missingMap
                        // stays empty.
                        result = result.stream().filter(certEntity -> TextUtils.isEmpty(argsBean.alg) || argsBean.alg.equals(certEntity.getCertAlg().name()))
                                .collect(Collectors.toList());
                        if (result.isEmpty()) {
                            missingMap.put("alg", argsBean.alg);
                        }
                    }
                }
            } else { // 不存在CN
                // No certificate of the signatory type exists. A given docId is reported under the
                // signName key, and alg and caType are reported when given.
                if (!TextUtils.isEmpty(argsBean.signName) || !TextUtils.isEmpty(argsBean.docId))
                    missingMap.put("signName", argsBean.signName);
                if (!TextUtils.isEmpty(argsBean.alg))
                    missingMap.put("alg", argsBean.alg);
                if (!TextUtils.isEmpty(argsBean.caType))
                    missingMap.put("caType", argsBean.caType);
            }
        }
        // The missing-field callback runs before the results callback, and both receive the shared
        // objects.
        todoMissingMap.todo(missingMap);
        todo.todo(targets);
    }
}

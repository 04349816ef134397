/*
 * Defines the contract for a remote sealing flow as a presenter base, a view and a model. The
 * presenter runs three QTimerUtil timers: two repeat every PERIOD and call getSignDigest or
 * getSignStatus for a sign id, and a one-shot timer reports AUTHORIZE_TIMEOUT through
 * updateSignStatus after TIMEOUT_BIND_SEAL_SECOND. Per-file seal counts from digest results are
 * rebuilt into signMap and signCount, the same shapes that the view's updateSignCount and
 * showCompleteSignView take. onDestroy stops all three timers, so a subclass need not stop them
 * itself on teardown.
 */
package com.jaltenia.sdk.mobilecert.ui.sign;

import android.content.Context;

import com.jaltenia.sdk.mobilecert.mvp.BaseModel;
import com.jaltenia.sdk.mobilecert.mvp.BasePresenter;
import com.jaltenia.sdk.mobilecert.mvp.BaseView;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertCommonBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignDigestBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignLog;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertSignResultBean;
import com.jaltenia.sdk.mobilecert.util.QTimerUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 描述: 远程签章的契约接口.
 **/
public interface CertSignInterface {

    /**
     * Subclasses supply the abstract network-driven steps, while the protected start and stop
     * helpers manage timer lifecycles and the signed-seal tally that persists across polls.
     */
    abstract class CertSignInterfaceP extends BasePresenter<CertSignInterfaceM, CertSignInterfaceV> {

        private static final int PERIOD = 2;//每2秒轮训一次
        /**
         * Passed to a one-shot timer: 10 * 60 = 600, the wait before the bind step is reported as
         * AUTHORIZE_TIMEOUT.
         */
        private static final int TIMEOUT_BIND_SEAL_SECOND = 10 * 60;
        //轮训签署状态
        protected QTimerUtil mLooperSignStatusDisposable;
        private QTimerUtil mLooperDigestDisposable;
        protected QTimerUtil mBindSealTimer;

        /**
         * Keyed by file name, and each value maps a seal id to how many times it was signed;
         * LinkedHashMap keeps files in the order they were first added.
         */
        protected Map<String, Map<String, Integer>> signMap = new LinkedHashMap<>(); //已签署的签章map
        /**
         * Sum of every count merged into signMap since the last rebuild.
         */
        protected int signCount;//已签署个数

        /**
         * Cancels any running digest poll before replacing it, so repeated calls never leave two
         * pollers calling getSignDigest.
         */
        protected void startLoopDigest(final String signId) {
            if (mLooperDigestDisposable != null) {
                mLooperDigestDisposable.cancle();
            }
            mLooperDigestDisposable = new QTimerUtil();
            // Each tick calls getSignDigest with the captured signId and ignores the tick value.
            mLooperDigestDisposable.timerInterval(0, PERIOD, timerValue -> getSignDigest(signId));
        }

        /**
         * Nulling the field after cancelling makes a later stop call, such as the one in
         * onDestroy, do nothing.
         */
        protected void stopLoopDigest() {
            if (mLooperDigestDisposable != null) {
                mLooperDigestDisposable.cancle();
                mLooperDigestDisposable = null;
            }
        }

        /**
         * Restarting cancels the previous countdown, so the timeout is measured from the latest
         * call.
         */
        protected void startLoopBindSealTimer() {
            if (mBindSealTimer != null) {
                mBindSealTimer.cancle();
            }
            mBindSealTimer = new QTimerUtil();
            mBindSealTimer.timer(TIMEOUT_BIND_SEAL_SECOND, timerValue -> updateSignStatus(CertSignStatusEnum.AUTHORIZE_TIMEOUT));
        }

        protected void stopLoopBindSealTimer() {
            if (mBindSealTimer != null) {
                mBindSealTimer.cancle();
            }
        }

        /**
         * Uses the same restart pattern as startLoopDigest, but each tick calls getSignStatus.
         */
        protected void startLoopSignStatus(final String signId) {
            if (mLooperSignStatusDisposable != null) {
                mLooperSignStatusDisposable.cancle();
            }
            mLooperSignStatusDisposable = new QTimerUtil();
            mLooperSignStatusDisposable.timerInterval(0, PERIOD, timerValue -> getSignStatus(signId));
        }

        protected void stopLoopSignStatus() {
            if (mLooperSignStatusDisposable != null) {
                mLooperSignStatusDisposable.cancle();
                mLooperSignStatusDisposable = null;
            }
        }

        /**
         * Merges one file's seal counts into signMap and adds them to signCount, ignoring a null
         * or empty file name or map. The first map seen for a file is stored as given; later ones
         * are flattened together with it and summed per seal id, so existing {a=1} plus {a=2, b=1}
         * gives {a=3, b=1} and signCount grows by 3.
         */
        private void updateSignMap(String fileName, Map<String, Integer> map) {
            if (fileName == null || "".equals(fileName) || map == null || map.isEmpty()) return;
            if (!signMap.containsKey(fileName)) {
                signMap.put(fileName, map);
            } else {
                Stream<Map<String, Integer>> streamMap = Stream.of(signMap.get(fileName), map);
                // The merged value is a new map built by Collectors.toMap, so the seal key order
                // of the earlier map is not kept.
                signMap.put(fileName, streamMap
                        .flatMap(m -> m.entrySet().stream())
                        .collect(Collectors.toMap(Map.Entry::getKey,
                                Map.Entry::getValue,
                                (integer1, integer2) -> integer1 + integer2)));
            }
            // Only the incoming counts are added, because the earlier counts for this file are
            // already in signCount.
            map.forEach((id, count) -> signCount += count);
        }

        /**
         * Replaces the tally with the server's per-file counts. A null or empty list returns
         * before clearing, so the previous signMap and signCount remain.
         */
        protected void updateSignMap(List<MCertSignDigestBean.ItemSignCount> itemSignCounts) {
            if (itemSignCounts == null || itemSignCounts.isEmpty()) return;
            //先清空，然后根据接口返回结果重新计算
            signMap.clear();
            signCount = 0;
            itemSignCounts.forEach(itemSignCount -> updateSignMap(itemSignCount.fileName, itemSignCount.sealCountMap));
        }

        /**
         * Stops digest polling, the bind timeout and status polling after the base teardown, so no
         * timer callback keeps firing on a destroyed presenter.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            stopLoopDigest();
            stopLoopBindSealTimer();
            stopLoopSignStatus();
        }

        /**
         * Target of the status poller; the default body does nothing, so status polling has an
         * effect only where a subclass overrides it.
         */
        public void getSignStatus(String signId) {
        }

        //更新远程签署的状态
        public abstract void updateSignStatus(CertSignStatusEnum statusEnum);

        //请求签署详情
        public abstract void requestSignInfo(String signId);

        //轮训获取摘要
        public abstract void getSignDigest(String signId);

        //开始绑定印章
        public abstract void startBindSeals(String signId, List<MCertOrderItemSeals> seals);

        //结束签署
        public abstract void stopSign(String signId);

        //上传签名结果
        public abstract void uploadSignResult(MobileCertSignResultBean bean, String pubDigest);
    }

    /**
     * Screen callbacks driven by the presenter; the signCount and signMap passed here have the
     * same shapes as the presenter's tally fields.
     */
    interface CertSignInterfaceV extends BaseView {
        //初始化界面上返回的数据
        void initPageSelect(MCertSignInfo info);

        //刷新签署次数或者签署印章
        void updateSignCount(int signCount, Map<String, Map<String, Integer>> signMap);

        //印章绑定成功
        void bindSuccess(MCertSignInfo info, List<MCertOrderItemSeals> seals);

        //触发更新签章的状态
        void updateStatusCallback(CertSignStatusEnum statusEnum, boolean autoCloseEnable);

        //触发远程签署完成的view的展示
        void showCompleteSignView(MCertSignInfo info, List<MCertOrderItemSeals> sealInfos, int signCount, Map<String, Map<String, Integer>> signMap);

        //签署过程中的异常状态
        void showSignErrorView(int errorType);
    }

    /**
     * Network calls for the flow; each one takes a Context and reports its result back through a
     * QHttpCallback.
     */
    interface CertSignInterfaceM extends BaseModel {
        //查询签署状态
        void getMobileCertSignStatus(Context context, String signId, QHttpCallback<BaseResponse<String>> callback);

        //更新手机证书签署状态
        void updateMobileCertSignStatus(Context context, String signId, String status, QHttpCallback<BaseResponse> callback);

        //获取印章签署的详细信息
        void getMobileCertSignInfoDetail(Context context, String commonOrderSeal, String signSid, QHttpCallback<BaseResponse<List<MCertSignLog>>> callback);

        //验证证书是否有效
        void checkCertValid(Context context, String certBase64, String serialNo, String alg, String orderId, QHttpCallback<BaseResponse> callback);

        //根据公钥摘要获取证书信息
        void getMobileCertInfoByPubDigest(Context context, String pubDigest, QHttpCallback<BaseResponse<String>> callback);

        //获取证书绑定的印章
        void getMobileCertSealsByPubDigest(Context context, String pubDigest, QHttpCallback<BaseResponse<List<MCertOrderItemSeals>>> callback);

        //获取远程签署的流程信息
        void getMobileCertSignInfo(Context context, String signSid, QHttpCallback<BaseResponse<MCertSignInfo>> callback);

        //开始绑定印章
        void startBindSeals(Context context, String signSid, List<String> sealIds, QHttpCallback<BaseResponse> callback);

        //查询远程签署摘要信息
        void getSignDigest(Context context, String signSid, QHttpCallback<BaseResponse<MCertSignDigestBean>> callback);

        //结束远程签章
        void stopMobileCertSign(Context context, String signSid, QHttpCallback<BaseResponse> callback);

        //提交签章的数据至服务器
        void uploadSignResult(Context context, MobileCertSignResultBean bean, QHttpCallback<BaseResponse<MCertSignDigestBean>> callback);

        //获取签署结果
        void getSignResult(Context context, String signSid, String signActionId, QHttpCallback<BaseResponse<MCertSignDigestBean>> callback);

        //获取印章图片
        void getMobileCertSealImge(Context context, String sealKey, QHttpCallback<BaseResponse<MCertCommonBean>> callback);
    }
}

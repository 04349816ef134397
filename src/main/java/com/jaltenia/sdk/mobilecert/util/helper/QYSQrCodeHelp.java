/*
 * Routes scanned QR codes and other entry points to the mobile certificate screens. A code is
 * parsed as a URI with host mcert and a path that names the action. /activi opens activation using
 * JSON from the info parameter. /signature checks the signing task on the server before opening
 * the signing screen. /arithmetic checks the encryption or decryption task and the device's usable
 * certificates before opening that screen. Opening the certificate manager is gated by a local
 * password, which is not asked again for ten minutes after the last successful entry. When no
 * usable certificate exists, a dialog offers to apply for one through a web page if its URL is
 * configured.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.base.dialog.ThemeDialog;
import com.jaltenia.sdk.mobilecert.db.QMobileCertDB;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.constant.Constants;
import com.jaltenia.sdk.mobilecert.net.constant.HttpCode;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSignInfo;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.QCommonWebView;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertArithmeticActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertManagerActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertSignActivity;
import com.jaltenia.sdk.mobilecert.ui.QysCertHelpActivity;
import com.jaltenia.sdk.mobilecert.ui.sign.QCertSignM;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertConfirmPwdDialog;
import com.jaltenia.sdk.mobilecert.ui.widget.dialog.QMobileCertPwdManagerDialog;
import com.jaltenia.sdk.mobilecert.util.QToastUtils;
import com.jaltenia.sdk.mobilecert.util.sp.QPrefUtil;

import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class QYSQrCodeHelp {

  /**
   * Returns true only when the code is one of the three mcert actions. All three jump methods are
   * then called, but each returns at once unless the URI matches its own path, so exactly one
   * screen flow starts. A null or empty string, or any other URI, returns false with no side
   * effects.
   */
  public static boolean prossQRCode(String qrCode, AppCompatActivity appCompatActivity) {
    if (qrCode == null || "".equals(qrCode)) {
      return false;
    }
    Uri uri = Uri.parse(qrCode);
    if (isCertActive(uri) || isCertSignature(uri) || isCertArithmetic(uri)) {
      jumpToCertActiviActivity(uri, appCompatActivity);
      jumpToCertArithmeticActivity(uri, appCompatActivity);
      jumpToCertSignActivity(uri, appCompatActivity);
      return true;
    }
    return false;
  }

  public static boolean isCertActive(Uri uri) {
    return uri != null && uri.getHost() != null
        && isTargetScheme(uri.getScheme())
        && "mcert".equals(uri.getHost())
        && "/activi".equals(uri.getPath());
  }

  public static boolean isCertSignature(Uri uri) {
    return uri != null && uri.getHost() != null
        && isTargetScheme(uri.getScheme())
        && "mcert".equals(uri.getHost())
        && "/signature".equals(uri.getPath());
  }

  public static boolean isCertArithmetic(Uri uri) {
    return uri != null && uri.getHost() != null
        && isTargetScheme(uri.getScheme())
        && "mcert".equals(uri.getHost())
        && "/arithmetic".equals(uri.getPath());
  }

  /**
   * Because && binds tighter than ||, this reads as (host private with path /contractsign, or host
   * openpage with any path) and a url query parameter present. For example, host private with path
   * /other fails, while host openpage with ?url=x passes.
   */
  public static boolean isCertSignFromWeb(Uri uri) {
    return uri != null && uri.getHost() != null
        && ("private".equals(uri.getHost()) && "/contractsign".equals(uri.getPath())
        || "openpage".equals(uri.getHost())) && uri.getQueryParameter("url") != null;
  }

  private static boolean isTargetScheme(String schme) {
    return true;
  }

  // the certificate password is not asked again within 10 minutes of the last input
  public static boolean ignoreCheckCertPwd(Context context) {
    return System.currentTimeMillis() - QPrefUtil.getCertPwdInputTime(
        context) < 600000L;
  }

  public static void jumpToCertActiviActivity(Uri uri, Activity context) {
    if (!isCertActive(uri)) {
      return;
    }
    jumpToCertActiviActivity(context, uri.getQueryParameter("info"));
  }

  /**
   * The JSON must contain string values for orderId and orderCertId. If parsing fails or either
   * key is missing, the JSONException is caught, its message is shown as a toast and no screen
   * opens.
   */
  public static void jumpToCertActiviActivity(Activity context, String activiParams) {

    if (activiParams == null || "".equals(activiParams)) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(activiParams);
      Intent intent = new Intent(context, QMobileCertActiviActivity.class);
      intent.putExtra(QMobileCertActiviActivity.ARGS_ORDER_ID, jsonObject.getString("orderId"));
      intent.putExtra(QMobileCertActiviActivity.ARGS_MOBILE_CERT_ID, jsonObject.getString("orderCertId"));
      context.startActivity(intent);
    } catch (JSONException e) {
      e.printStackTrace();
      QToastUtils.show(context, e.getMessage());
    }
  }

  /**
   * With stored certificates, the manager opens only after password handling. No local password
   * leads to the setup dialog, a recent entry opens the manager directly, and otherwise the
   * confirm dialog must succeed. Each successful path records the current time, which restarts the
   * ten-minute window. With no stored certificates, the help screen opens instead.
   */
  public static void jumpToCertManagerActivity(Context context, FragmentManager fragmentManager) {
    if (QMobileCertDB.getInstance().getCount() > 0) {
      if (TextUtils.isEmpty(QPrefUtil.getLocalCertPwd(context))) {
        QMobileCertPwdManagerDialog pwdManagerDialog = new QMobileCertPwdManagerDialog();
        pwdManagerDialog.showSafeMode(fragmentManager, "QMobileCertConfirmPwdDialog");
        // The listener runs on any dismissal, so it checks that a password now exists before
        // recording the time and opening the manager.
        pwdManagerDialog.setOnDismissListener(() -> {
          if (!TextUtils.isEmpty(QPrefUtil.getLocalCertPwd(context))) {
            QPrefUtil.putCertPwdInputTime(context, System.currentTimeMillis());
            jumpToCertManagerActivity(context);
          }
        });
      } else {
        if (ignoreCheckCertPwd(context)) {
          jumpToCertManagerActivity(context);
        } else {
          QMobileCertConfirmPwdDialog pwdDialog = new QMobileCertConfirmPwdDialog();
          pwdDialog.showSafeMode(fragmentManager, "QMobileCertConfirmPwdDialog");
          pwdDialog.setAuthListener(() -> {
            QPrefUtil.putCertPwdInputTime(context, System.currentTimeMillis());
            jumpToCertManagerActivity(context);
          });
        }
      }

    } else {
      Intent qysCertHelpIntent = new Intent(context, QysCertHelpActivity.class);
      // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that is
      // not an Activity, such as the application context.
      if (!(context instanceof Activity)) {
        qysCertHelpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(qysCertHelpIntent);
    }
  }

  private static void jumpToCertManagerActivity(Context context) {
    Intent intentManager = new Intent(context, QMobileCertManagerActivity.class);
    if (!(context instanceof Activity)) {
      intentManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intentManager);
  }

  /**
   * Only the local certificate count is checked here, and revoked certificates are included in it.
   * The sign information request acts as a gate: its response body is not passed on, only signSid
   * is.
   */
  public static void jumpToCertSignActivity(Uri uri, AppCompatActivity appCompatActivity) {
    if (!isCertSignature(uri)) {
      return;
    }
    final String signSid = uri.getQueryParameter("signSid");
    if (QMobileCertDB.getInstance().getCount() > 0) {
      new QCertSignM().getMobileCertSignInfo(appCompatActivity, signSid,
          new QHttpCallback<BaseResponse<MCertSignInfo>>() {
            @Override
            public void onSuccess(BaseResponse<MCertSignInfo> result) {
              if (result.code == HttpCode.SUCCESS) {
                Intent signIntent = new Intent(appCompatActivity, QMobileCertSignActivity.class);
                signIntent.putExtra(QMobileCertSignActivity.ARGS_SIGNSID, signSid);

                appCompatActivity.startActivity(signIntent);
              } else {
                QToastUtils.show(appCompatActivity, result.message);
              }
            }

            @Override
            public void onError(int code, Exception e) {
              QToastUtils.show(appCompatActivity, e.getMessage());
            }
          });
    } else {
      showEmptyCertDialog(appCompatActivity);
    }

  }


  public static void jumpToCertArithmeticActivity(Uri uri, AppCompatActivity appCompatActivity) {
    if (!isCertArithmetic(uri)) {
      return;
    }

    // This is a quick local gate that needs at least one stored certificate not marked revoked.
    // The server check of each certificate runs only after the task information arrives.
    if (QMobileCertDB.getInstance().loadAll().stream()
        .filter(item -> !item.isCertRevoke())
        .collect(Collectors.toList()).size() > 0) {
      String desSid = uri.getQueryParameter("desSid");
      // A desType equal to ENCRYPT in any letter case gives true; any other value, or a missing
      // parameter, gives false.
      boolean isEncrypt = "ENCRYPT".equalsIgnoreCase(uri.getQueryParameter("desType"));
      new QCertSignM()
          .getMobileCertDesInfo(appCompatActivity, desSid,
              new QHttpCallback<BaseResponse<MCertDesInfo>>() {
                @Override
                public void onSuccess(BaseResponse<MCertDesInfo> result) {
                  if (result.code == HttpCode.SUCCESS && result.result != null) {

                    // Each remaining certificate is rechecked with the server, so this list holds
                    // only certificates answered with the success code. It can be empty even
                    // though the local gate passed.
                    QCertValidteHelper.getAvaliableMobileCert(availableCerts -> {
                      if (availableCerts.isEmpty()) {
                        showEmptyCertDialog(appCompatActivity);
                      } else if (result.result.assignPubDigestNotEmpty()) {
                        boolean[] hasAssignedCert = {false};
                        availableCerts.forEach(qualifiedCert -> {
                          if (result.result.pubDigests.contains(qualifiedCert.getPubDigest())) {
                            hasAssignedCert[0] = true;
                          }
                        });
                        if (hasAssignedCert[0]) {
                          jumpToArithmeticActivity(appCompatActivity, desSid, isEncrypt);
                        } else {
                          showEmptyAssignCertDialogByArithmetic(appCompatActivity,
                              result.result.name);
                        }
                      } else if (!TextUtils.isEmpty(result.result.name)) {
                        // A name without assigned digests also ends at the named-seal dialog, so
                        // the screen opens directly only when the task carries neither.
                        showEmptyAssignCertDialogByArithmetic(appCompatActivity,
                            result.result.name);
                      } else {
                        jumpToArithmeticActivity(appCompatActivity, desSid, isEncrypt);
                      }
                    });

                  } else {
                    QToastUtils.show(appCompatActivity, result.message);
                  }
                }

                @Override
                public void onError(int code, Exception e) {
                  QToastUtils.show(appCompatActivity, e.getMessage());
                }
              });
    } else {
      showEmptyCertDialog(appCompatActivity);
    }
  }

  /**
   * Opens the configured application page in the shared web view with the app header hidden.
   */
  public static void jumpToApplyMobileCertByH5(Context context, CertApplyType type) {
    Intent intent = new Intent(context, QCommonWebView.class);
    intent.putExtra(Constants.WEBVIEW_URL, QPrefUtil.getPrivMobileCertEnvUrl(context));
    intent.putExtra(Constants.WEBVIEW_HIDE_APP_HEADER, true);
    context.startActivity(intent);
  }

  private static void showEmptyCertDialog(AppCompatActivity appCompatActivity) {
    // The apply button is offered only when an application page URL is stored; otherwise the
    // dialog has a single acknowledge button. Cancelling here also finishes the calling activity.
    boolean canBuider =
        !TextUtils.isEmpty(QPrefUtil.getPrivMobileCertEnvUrl(appCompatActivity));

    ThemeDialog.Builder builder = new ThemeDialog.Builder().setTitle("温馨提示")
        .setMessage("您当前所用设备暂无可用的移动签章请先申请后再进行扫码");
    if (canBuider) {
      builder.setNegativeButton(appCompatActivity.getString(R.string.cancel), () -> {
        appCompatActivity.finish();
      })
          .setPositiveButton("前往申请",
              () -> jumpToApplyMobileCertByH5(appCompatActivity, CertApplyType.NONE));
    } else {
      builder.setNeutralButton("我知道了", null);
    }
    builder.build()
        .show(appCompatActivity.getSupportFragmentManager(), "ThemeDialog");
  }

  private static void showEmptyAssignCertDialogByArithmetic(AppCompatActivity appCompatActivity,
      String name) {
    boolean canBuider =
        !TextUtils.isEmpty(QPrefUtil.getPrivMobileCertEnvUrl(appCompatActivity));

    ThemeDialog.Builder builder = new ThemeDialog.Builder().setTitle("温馨提示")
        .setMessage(String.format("当前设备暂未申请%s移动签章，无法进行加解密", name));
    // Unlike the empty-certificate dialog, cancel here leaves the activity open; name fills the
    // placeholder in the message.
    if (canBuider) {
      builder.setNegativeButton(appCompatActivity.getString(R.string.cancel), null)
          .setPositiveButton("前往申请",
              () -> jumpToApplyMobileCertByH5(appCompatActivity, CertApplyType.NONE));
    } else {
      builder.setNeutralButton("我知道了", null);
    }
    builder.build()
        .show(appCompatActivity.getSupportFragmentManager(), "ThemeDialog");
  }

  /**
   * The boolean extra tells the arithmetic screen whether the task is encryption.
   */
  private static void jumpToArithmeticActivity(AppCompatActivity appCompatActivity, String desSid,
      boolean encrypt) {
    Intent arithmeticIntent = new Intent(appCompatActivity, QMobileCertArithmeticActivity.class);
    arithmeticIntent.putExtra(QMobileCertArithmeticActivity.ARGS_DESSID, desSid);
    arithmeticIntent.putExtra(QMobileCertArithmeticActivity.ARGS_ENCRYPT, encrypt);
    appCompatActivity.startActivity(arithmeticIntent);
  }
}

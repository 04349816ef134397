/*
 * Holds the client's endpoint table and builds full addresses from it. Most fields are paths
 * relative to HOST. HOST is read from the ccpm.emobile.host system property, with a fixed default.
 * A few fields are already absolute URLs, and some carry %s or ${fileId} slots or end in an open
 * query value. The static helpers turn relative paths, bare file ids or data URIs into usable
 * URLs: /api and /papi paths go to HOST, other root paths go to Utils.getWebHost(HOST), and query
 * parameters are added through addParams and addParam. Every field is public, static and
 * non-final, so reassigning HOST or a path affects every later call, and two helpers rewrite their
 * own path fields.
 */
package com.zalmevel.app.util.AppCommonParams;

import android.text.TextUtils;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.utils.UrlUtils;
import com.zalmevel.app.util.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * Declared final, but it defines no constructor, so the implicit public one exists; no method uses
 * instance state.
 */
public final class NewAPIConst {

    /**
     * Read once, when the class is initialised; the JVM property ccpm.emobile.host overrides the
     * default. The field is mutable and every builder below reads it at call time, so assigning a
     * new host redirects all later URLs, including the encoded publicFileHost value added to icon
     * links.
     */
    public static String HOST = System.getProperty("ccpm.emobile.host", "https://portal.customer.example:10600");

    /**
     * Fixed absolute base that is not taken from a system property, so changing HOST leaves it as
     * it is.
     */
    public static String HOST_BEFORE = "https://portal.vendor-a.example";

    /**
     * 代替aunrous接口的能力接口
     */
    public static String loginApi = "/papi/passport/appnew/login/appLogin";

    /**
     * aunrous接口
     */
    public static String uniLoginApi =  "/papi/app/em/base/checkAndLoadUserAccount";


    /**
     * A boxed Boolean that starts as true; it holds no endpoint path and, being a mutable static,
     * can be switched at runtime.
     */
    public static Boolean isShowToInput = true;

    /**
     * Paths under /papi, like this one, satisfy the /papi test in the builders below, so they are
     * joined to HOST itself rather than its web host form.
     */
    public static String GLOBAL_MAP_URL = "/papi/app/em/base/getUrlInfo";

    public static String baseConfigAPI = "/papi/app/em/base/getSysConfig";

    public static String basePackageAPI = "/papi/app/baseserver/queryBaseConfig";

    public static String serverSearchAPI = "/papi/app/em/base/multiServer/quick/search";

    public static String passportNormalCheckApi = "/papi/passport/checkTenant/normalCheck";

    public static String navMenuListApi = "/api/app/em/base/getNavMenuList";

    public static String setNavMenuApi = "/api/app/em/base/setNavMenuList";

    public static String getTopMenuListAPI = "/api/app/em/msg/getTopMenuList";

    public static String setTopMenuAPI = "/api/app/em/base/setTopMenu";

    public static String getOpMenuListAPI = "/api/app/em/msg/getOpMenuList";

    public static String getTokenAPI = "/api/app/em/msg/getToken";

    public static String getShareMenuListAPI = "/api/app/em/msg/getShareMenuList";

    public static String getValidUploadAPI = "/api/app/file/valid/upload";

    public static String getImI18n = "/api/app/em/msg/getImI18n";


    // 分享
    public static String shareCommonAPI = "/api/app/bcw/share/shareAllCommon";

    public static String shareDocAPI = "/api/app/doc/documentShare/addShare";

    public static String addMsgWatch = "/api/app/my/watch/addMsg";

    // 消息互通 远程消息动作
    public static String msgWatchUrl = "/mobile/em/selectFollow";

    /**
     * Format template with two %s slots that String.format fills in order: the first goes into the
     * path and the second becomes the disabledAutoReply value. For example, format with 9 and true
     * gives /mobile/my/wait/msg/9?disabledAutoReply=true.
     */
    public static String addMsgToDo = "/mobile/my/wait/msg/%s?disabledAutoReply=%s";

    // 动态规则
    public static String dynamicRuleUrl = "/mobile/em/dynamicRule";

    public static String getChatFuncLimit = "/api/app/em/msg/getChatFuncLimit";

    public static String checkEntityGroup = "/api/app/em/msg/executeIm/group/entity/checkEntityGroup";

    public static String joinEntityGroup = "/api/app/em/msg/executeIm/group/entity/joinEntityGroup";

    public static String createEntityGroup = "/api/app/em/msg/executeIm/group/createEntityGroup";

    public static String executeRpc = "/api/app/em/msg/executeRpc";

    public static String groupInfoBatMod = "/api/app/em/msg/executeIm/group/groupInfoBatMod";

    public static String msgCommBtn = "/api/app/em/msg/executeIm/msg/msgCommBtn";

    /**
     * Uses a /sapi prefix, which neither the /api nor the /papi test matches, so getLinkUrl would
     * join it to Utils.getWebHost(HOST) rather than to HOST.
     */
    public static String syncGroupUserAttr = "/sapi/im/group/syncGroupUserAttr";


    // 聊天背景
    public static String getDefaultBackground = "/api/app/em/msg/background/getDef";

    public static String getSetBackground = "/api/app/em/msg/background/get";

    public static String saveBackground = "/api/app/em/msg/background/save";


    //接龙
    public static String solitaireCreateUrl = "/mobile/em/solitaireCreate";

    public static String solitaireEditUrl = "/mobile/em/solitaireEdit";

    public static String solitaireMemberUrl = "/mobile/em/solitaireMember";

    public static String getMsgExpressionUrl = "/api/app/em/msg/getEmojiList";

    public static String addMsgExpressionUrl = "/api/app/em/msg/addEmoji";

    public static String deleteMsgExpressionUrl = "/api/app/em/msg/deleteEmoji";

    public static String setOrderMsgExpressionUrl = "/api/app/em/msg/emoji/setOrder";

    /**
     * 音视频通话 获取channelName
     */
    public static String getChannelKeyAPI = "/api/app/em/msg/getChannelKey";
    /**
     * Jitsi获取channelName
     */
    public static String getJitsiChannelKeyAPI = "/api/app/em/msg/getJitsiChannelKey";

    /**
     * 上传 音视频通话信息
     */
    public static String uploadCallAPI = "/api/app/em/msg/videoCall/uploadCall";

    /**
     * 获取个人员工信息
     */
    public static String getUserProfile = "/api/bs/hrm/profile/getUserProfile";
    /**
     * 获取密盾脱敏口令
     */
    public static String getSecurity = "/api/bs/datasecurity/encryptsecondauth/getEncryptDesensitizationInfo";
    /*
        摄像头IM
     */
    public static String addMeetingVideo = "/api/meeting/video/addMeetingVideo";


    // 换肤
    public static String themeConfigApi = "/api/app/basicserver/theme/getThemeConfig";

    public static String themeListApi = "/api/app/basicserver/theme/getThemeInfoList";

    public static String setThemeApi = "/api/app/basicserver/theme/setTheme";


    //跟进跟查
    //跟进跟查接口
    public static String followMsg = "/mobile/my/follow/msg/";

    //远程接口
    public static String getEmployeeByIdApi = "/api/app/hrm/common/getEmployeeByIds";

    public static String getUserSimpleInit = "/api/app/hrm/contact/user_simple_init";

    public static String getAllUserListAPI = "/api/app/hrm/contact/page_query_user_simple";

    public static String getAllDepListAPI = "/api/app/hrm/org/query_org_tree";


    /**
     * Holds a literal ${fileId} slot that getDownloadUrl replaces. That method also uses this
     * exact string as the fallback for an empty base and as the marker that a base embeds the
     * template. Editing it therefore changes which URLs get filtered there.
     */
    public static String downloadAPI = "/api/app/file/remotedownload/${fileId}/im/true";

    /**
     * Serves as the marker that getImHeadIconRealUrl and getPhotoUrl search for to spot preview
     * links, and as the path they build for bare file ids. onlineFilePreviewApi holds the same
     * text but is a separate field, so reassigning one leaves the other unchanged.
     */
    public static String imgPreviewUrl = "/api/app/file/preview";

    public static String getThirdEncConfig = "/api/file/thirdPlugEncDec/config";

    // 图片压缩接口
    public static String getImageCompressApi = "/api/bcw/base/configuration/getGlobalConfig";

    // 身份验证 验证令牌
    public static String qryCurrUserInfoAPI = "/api/basiconline/online/qryCurrUserInfo";

    // wicket信息
    public static String onlineWebSocketAPI = "/api/online/webSocket";

    // webscoket id
    public static String buildWicketIdAPI = "/papi/basiconline/utils/buildWicketId";

    //查询驱离中的信息
    public static String qryDisConnInfoAPI = "/papi/basiconline/offline/qryDisConnInfo";

    public static String instComponent = "/mobile/em/instComponent";

    /**
     * 根据关键字获取组织架构
     */
    public static String getEmployeeByKeyApi = "/api/app/hrm/common/getEmployeeByKeyWords";


    public static String getGroupsByTagUrl = "/api/app/em/msg/executeIm/group/getUserGroupLabelList"; // 根据标签查询群组

    public static String getGroupTagByTargetId = "/api/app/my/tag/common/queryEntityTag";//获取资源关联的标签

    public static String getGroupsByOneTagId = "/api/app/em/msg/executeIm/group/getUserLabelGroupList"; // 根据标签id获取群组列表

    // 欢迎页
    public static String welcomeInfoAPI = "/api/app/basicserver/login/getCustomLoginSkin";

    // onlineFile
    public static String onlineFilePreviewApi = "/api/app/file/preview";


    //工作日报
    public static String getTaskListApi = "/api/app/em/base/getTaskList";
    public static String reportTaskApi = "/api/app/emp/base/reportTask";
    public static String reportTaskLogApi = "/api/app/em/base/saveEmTaskReport";

    /**
     * Same path as getTaskListByTaskIdAPI and getTaskByIdsList; each is its own mutable field, so
     * reassigning one does not update the others.
     */
    public static String getTaskListByTaskId = "/api/app/em/base/getTaskListByTaskId";


    /**
     * getGroupNoticeUrl trims this field in place when it has no ? in it. If it already contains
     * ?, that method appends its parameters with & instead.
     */
    public static String annoucementListUrl = "/mobile/em/groupNotice";

    /**
     * addGroupNoticeUrl rewrites this field in the same way, and the same ? or & rule decides how
     * its gid and type parameters are joined.
     */
    public static String createrAnnoucementUrl = "/mobile/em/groupNoticeEdit";

    public static String searchConfigApi = "/api/app/em/msg/getTopSearchList";

    //隐私协议的界面地址
    public static String protocolUrlForEmobile10 = "https://client.vendor-b.example/customer/client-a/eteamsprivacypolicy.html";
    public static String protocolUrlForEmb10 = "https://client.vendor-b.example/eteamsprivacypolicy.html?clientTag=publicMiaoBan";
    public static String protocolUrl = "https://client.vendor-b.example/customer/client-a/eteamsprivacypolicy.html";
    /**
     * Ends with appName=, so any text appended directly becomes the appName value.
     */
    public static String protocolUrlPerCollo = "http://client.vendor-b.example/eteamsCollectList.html?private=1&clientType=1&appName=";
    //获取商品信息接口
    public static String API_URL_SEARCH_GOODS_BY_BARCODE = "https://www.mxnzp.com/api/barcode/goods/details";
    public static String logoutApi = "/api/app/baseserver/login/teamsLogout";

    //用于查询是否是快递单号   get请求方式
    public static String API_URL_SEARCH_IS_EXPRESS_NUMBER = "https://www.mxnzp.com/api/logistics/discern";
    //用于查询快递当前状态   get
    public static String API_URL_SEARCH_EXPRESS_INFO = "https://m.kuaidi100.com/result.jsp?nu=";
    /**
     * Has no leading slash. getLinkUrl would treat it as neither absolute nor root-relative and
     * insert / between the web host and this path, giving <web
     * host>/crmapp/mobile/contact/createAndAddress.
     */
    public static String API_URL_SCAN_CREATE_CONTACT = "crmapp/mobile/contact/createAndAddress";
    //快速创建页面cps
    public static String getQuickCreateApi = "/api/app/basicserver/menu/getQuickLink";

    public static String getWeChatTokenApi = "https://msg.vendor-a.example/imApi/wx/token";

    public static String reportAppLog = "/api/app/em/base/client/report";
    //获取初始化信息
    public static String getInitInfoApi = "/api/app/em/base/getInitInfo";
    //处于生日状态的人信息
    public static String getTodayBirthdayInfoApi = "/api/app/hrm/employee/queryBirthdayEmployees";

    //获取绑定了设备eteams信息的可绑定数、总绑定数、用户名
    public static String getBindDeviceInfoApi = "/api/app/basicserver/adviceconfig/myAdvice.json";
    //绑定设备的二维码
    public static String bindDeviceApi = "/api/app/basicserver/advice/adviceEteamsIdBind";
    //解绑设备
    public static String unbindDeviceApi = "/api/app/basicserver/adviceconfig/removebind.json";
    //切换团队
    public static String switchTeamApi = "/papi/passport/appnew/login/appNewChangeTenant";

    /**
     * Absolute URLs like this one and its neighbours keep their own host, so reassigning HOST does
     * not touch them. getLinkUrl and the photo builders return any http-prefixed value without
     * adding HOST.
     */
    public static String getWXAppIdApi = "https://portal.vendor-a.example/papi/app/eb/oauth/getWxAppId";
    public static String getWXInvoiceApi = "https://portal.vendor-a.example/papi/app/eb/open/wxcard";

    public static String scanResultActionApi = "/api/app/em/base/scanConvert";

    public static String getModuleLabelsApi = "/api/app/i18n/getModuleLabels";  // 获取模块的的多语言

    public static String getWXUserInfoApi = "https://portal.vendor-a.example/papi/app/eb/oauth/getWxUser";

    //添加投诉
    public static String complaintNormal = "/mobile/profile/complaint/normal";
    //投诉聊天记录
    public static String complaintUrl = "https://www.vendor-c.example/mobilemode/mobile/view.html?appHomepageId=APP_HOMEPAGE_ID&mTokenFrom=anonymous&mToken=M_TOKEN_PLACEHOLDER";
    //投诉聊天记录
    public static String complaintChat = "/mobile/profile/complaint/chat";

    public static String permissionSetting = "/mobile/em/chatLimitList";

    public static String singleChatLimitList = "/mobile/em/chatLimitRule?type=1";

    public static String SearchAdvanced = "/mobile/em/searchadvanced";

    public static String relationTopic = "/mobile/em/relation";

    //国际化用的
    public static String languageBaseApi = "/api/bs/i18n/userlanguagemanage/getUserSyslanguageForApp";
    public static String updateUserLangApi = "/api/app/i18n/updateUserLang";
    public static String source2targetLang = "/api/app/i18n/autoTrans/source2targetLang";

    public static String toCoordinate = "/api/app/em/msg/doc/toCoordinate";

    public static String updateApi = "https://client.vendor-b.example/clientupgrade.do";
    /**
     * The same path exists under both /papi and /api prefixes; offline rules, preload lists and
     * upload checks below follow the same pairing. Both prefixes pass the builders' test, so both
     * resolve against HOST.
     */
    public static String beforLoginUpdateUrl = "/papi/app/em/base/checkUpdate";
    public static String afterLoginUpdateUrl = "/api/app/em/base/checkUpdate";

    public static String getGroupTypesApi = "/api/app/em/msg/getGroupTypes";
    //脸部识别
    public static String getFaceStatusApi = "/api/app/em/base/getFaceStatus";
    public static String collectFaceApi = "/api/app/em/base/collectFace";
    public static String verifyFaceApi = "/api/app/em/base/verifyFace";
    // 获取系统消息
    public static String getSystemMsgInfoApi = "/api/app/em/msg/getMsgType";
    // 获取各聊天的消息
    public static String getEntityMsgInfoApi = "/api/app/em/msg/getEntityType";

    //添加聊天分组
    public static String openSelectGroupTagUrl = "/mobile/em/selectGroupTag";

    //获取视频密钥
    public static String getVideoSdkInfo = "/api/app/meeting/video/getVideoSdkInfo";

    // 获取未读DING数量
    public static String getDingCountAPI = "/api/app/em/base/getDingCount";

    // 打开DingList页面
    public static String getDingListAPI = "/mobile/em/dingList";

    // 打开Ding详情页面路径
    public static String getDingDetailAPI = "/mobile/em/dingDetail/";

    // 已读未读接口
    public static String updateDingComfirmAPI = "/api/app/em/base/updateDingComfirm";

    //设置ding的webview中的结果
    public static String createDingAPI = "/mobile/em/createDing";

    //加载ding详情

    public static String loadDingDetailAPI = "/api/app/em/base/getDing";

    //删除ding
    public static String deleteDingAPI = "/api/app/em/base/delDing";

    //刷新消息
    public static String getMsgInfoAPI = "/api/app/em/msg/getMsgInfo";

    //远程文件路径
    public static String fileUploadApi = "/api/app/file/module/upload";
    /**
     * Single %s slot for the file id, filled with String.format rather than by replacing ${fileId}
     * as downloadAPI is.
     */
    public static String fileDownloadApi = "/api/app/file/remotedownload/%s/token/true";
    public static String resetNavMenuListApi = "/api/app/em/base/resetNavMenuList";

    public static String re_login_log = "/api/app/baseserver/log/relogin";//重新登录记录

    //获取秒传
    public static String chunkUpCheck = "/api/app/file/chunkUpCheck";
    //首页我的页面中的新推送
    public static String getPreferenceSetting = "/api/app/em/msg/getPreferenceSetting";
    //保存新消息的首页推送信息
    public static String savePreferenceSetting = "/api/app/em/msg/savePreferenceSetting";

    //文件预览-获取文件格式 post
    public static String newFilePreviewTypeUrl = "/api/file/processing/getFunctionFileTypes";
    //文件预览-根据文件code查询状态
    public static String queryFilesStatus = "/api/file/queryFilesStatus";

    public static String userAuthUrl = "/mobile/em/CheckPlugin";
    //验证密盾令牌是否有效
    public static String checkAuthTokenEnableApi = "/api/bs/datasecurity/encryptsecondauth/checkSecondAuthToken";
    //获取签名流水号
    public static String getSignConfigAPI = "/api/app/em/base/getSign";
    //水印
    public static String WATERMARK_URL = "/mobile/em/watermark";
    //清除日志
    public static String clearBlogUnread = "/api/app/blog/prior/readAll";
    //设置常用语
    public static String COMMON_WORDS_URL = "/mobile/em/commonphrase";
    //获取待办提醒
    public static String getLnExpirationNoticeAPI = "/api/app/em/base/taskSetting/getLnExpirationNotice";


    // 离线化配置
    public static String getOfflineRouteConfAPI = "/papi/app/em/base/getLocalRuleList";

    public static String getOfflineRouteConfAPILogined = "/api/app/em/base/getLocalRuleList";

    public static String getOfflinePreloadAPI = "/papi/app/em/base/getLocalPreloadList";

    public static String getOfflinePreloadAPILogined = "/api/app/em/base/getLocalPreloadList";

    /**
     * These /build paths contain neither /api nor /papi, so getLinkUrl joins them to
     * Utils.getWebHost(HOST) instead of HOST.
     */
    public static String getOfflineHtmlAPI = "/build/htmlversion.json";

    public static String getOfflineZipAPI = "/build/zipversion.json";

    public static String getOfflineGatherHtmlZipAPI = "/build/localversion.json";

    public static String getAgentSettings = "/api/app/em/base/getAgentSettings";
    public static String getSessionGroup = "/api/app/em/msg/getSessionGroup";
    public static String setSessionGroup = "/api/app/em/msg/setSessionGroup";
    public static String resetSessionGroup = "/api/app/em/msg/resetSessionGroup";
    /**
     * Same path as getSessionGroup, kept as a separate field.
     */
    public static String getSessionFilterConfig = "/api/app/em/msg/getSessionGroup";

    //获取搜索历史
    public static String getSearchHistory = "/api/app/em/msg/getTopSearchHistory";
    //保存搜索历史
    public static String saveSearchHistory = "/api/app/em/msg/addTopSearchHistory";
    //清空搜索历史
    public static String clearSearchHistory = "/api/app/em/msg/clearTopSearchHistory";

    //检验eteamsid是否可以用于登录该云（拜访卡）
    public static String checkEteamsid = "/papi/app/baseserver/checkEteamsidAccess";

    //获取未读数和最新未读消息的时间
    public static String getUnReadCountAndTime = "/api/app/em/msg/loginMsg/getCorpUnreadNum";

    //设置常用语（快捷回复）接口 get
    public static String quickReplySettingget = "/api/app/em/msg/quickReplySetting/get";
    //设置常用语（快捷回复）接口 post
    public static String quickReplySettingsave = "/api/app/em/msg/quickReplySetting/save";

    //稍后处理的接口 拿未收集稍后处理的react数 post
    public static String handleLatergetCount = "/api/app/em/msg/handleLater/getCount";

    //稍后处理的接口 添加稍后处理 post
    public static String handleLateradd = "/api/app/em/msg/handleLater/add";

    //稍后处理的入口，点击打开稍后处理的界面
    public static String handleLaterListURL = "/mobile/em/handleLater";

    //稍后处理的设置入口，点击打开稍后处理的推送时间设置的界面
    public static String handleLaterSettingURL = "/mobile/em/handleLaterSetting";

    public static String isMsgDel = "/api/em/msg/message/validate";
    public static String msgDel = "/api/em/msg/message/remove";

    public static String xiaoeFaq = "/api/app/em/msg/xiaoe/faq";

    public static String getLink = "/api/app/em/msg/xiaoe/getLink";

    public static String previewUrl = "/api/app/em/msg/previewUrl";

    public static String createDing = "/api/app/em/msg/createDing";

    //协同配置 切换团队
    public static String passportSwitchTeamApi = "";

    //获得基础服务的微信认证信息和安卓地图sdkkey
    public static String getBaseServerUrlInfo = "/papi/app/baseserver/info/getUrlInfo";




    //获取团队群备注
    public static String getGroupNoteAPI = "/api/app/em/msg/groupNote/get";

    public static String setGroupFavContentUrl = "/mobile/em/attentionText";


    public static String uploadSnapShotRecord = "/api/app/em/base/uploadSnapShotRecord";

    //获取聊天提醒列表
    public static String getChatRemind = "/api/app/em/msg/getMsgRemindList";
    public static String request_Address_EM7 = "/emp/passport/getsetting"; //EM7的
    public static String request_Address_EM6 = "/client.do";                //EM6
    public static String request_Address_EC9 = "/api/ec/dev/app/test";      //EC9
    public static String request_Address_EC8 = "/datacenter/index.htm";      //EC8

    public static String getWorkStateConfig = "/api/bs/hrm/work_condition/config";//获取单个工作状态 配置;入参employeeId
    public static String batchGetWorkStateConfig = "/api/bs/hrm/work_condition/config_batch";//根据多个员工id获取工作状态配置
    public static String batchGetWorkState = "/api/bs/hrm/work_condition/msg_batch";//根据多个员工id获取工作状态和最近一次修改工作状态时间
    public static String getEmployeeWorkState = "/api/em/msg/common/listMsgBatch"; // 获取所有在线员工列表
    /**
     * Directory path ending in /, so a file name is appended directly. Because it starts with
     * /build, the builders pair it with Utils.getWebHost(HOST) rather than HOST.
     */
    public static String workStateEmoIcon = "/build/ui/static/media/";

    public static String getBirthdayInfoApiNew = "/api/app/hr/tip/common/appShow";

    public static String getSensitiveContentList = "/api/bs/datasecurity/sensitivecontent/contentlist";
    public static String getSensitiveWordBaseSetting = "/api/bs/datasecurity/sensitivewordbasesetting/getdata";
    public static String sensitive_save_log = "/api/contentmoderation/sensitiveIntercept/saveLog";
    public static String STRONG_REMIND_URL = "/mobile/meeting/strongRemind";


    public static String meetingVideoInviteUpdateApi = "/api/meeting/video/inviteMemberUpdate";

    public static String meetingVideoInviteMemberApi = "/api/meeting/video/inviteMember";

    public static String securitySettingUrl = "/mobile/datasecurity/securitySetting";

    //创建群身份
    public static String creatGroupIdentityUrl = "/mobile/em/groupIdentity?id=";

    //消息阅后即焚规则Url
    public static String BurnMsgRuleUrl = "/mobile/em/burnMsgRule";

    //图片文字识别接口
    public static String itRecognitionocr = "/api/app/em/base/media/img/ocr";

    public static String getAuthRuleList = "/api/app/em/base/getAuthRuleList";

    public static String getAuthParams = "/api/app/em/base/getAuthParams";

    public static String getCurrentSimpleEmployee = "/api/app/hrm/card/getCurrentSimpleEmployee";

    /**
     * One %s slot for a department id, filled with String.format. The path has no query part, so
     * addParam would open one with ?.
     */
    public static String DEPARTMENT_MEMBER = "/mobile/hrm/orgMember/%s";

    public static String HRM_GROUP_INFO = "/api/bs/hrm/group/get";

    /**
     * The %s sits in the middle of the path; format with 5 gives
     * /mobile/hrm/employeeGroupMember/5/memberList.
     */
    public static String HRM_GROUP_MEMBER_LIST = "/mobile/hrm/employeeGroupMember/%s/memberList";

    /**
     * 获取签到规则
     */
    public static String getSignConditionApi = "/api/app/attend/card/sign/getSignCondition";
    /**
     * 摇一摇
     */
    public static String shakeSignApi = "/api/attend/card/mobile/shakeSign";
    /**
     * 考勤规则详情
     */
    public static String attendRuleUrl = "/mobile/attend/kqScope";
    /**
     * 我的签到记录
     */
    public static String attendUrl = "/mobile/attend";

    //检查"消息免打扰"模块开关
    public static String checkMsgStatus = "/api/app/bs/hrm/friend/msgStatus";
    //检查"好友添加审核"模块开关
    public static String checkFriendSwitch = "/api/app/bs/hrm/friend/setting";
    //添加同团队好友
    public static String add_same_team_friend = "/mobile/hrm/addFriendRequest/%s";
    //添加外部团队好友
    public static String add_external_team_friend = "/mobile/hrm/addExternalFriendRequest/%s";

    public static String preUploadCheckWithoutLoginApi = "/papi/app/file/preUploadCheck";
    /**
     * Counterpart of the /papi entry above, with the same path under /api.
     */
    public static String preUploadCheckLoginedApi = "/api/app/file/preUploadCheck";



    public static String addChatShare = "/api/app/em/msg/addChatShare";
    public static String getChatShareList = "/api/app/em/msg/getChatShareList";


    public static String getCardInfoApi = "/api/app/hrm/card/getResourceImageinfo";

    //名片印证
    public static String personCardScanUrl = "/mobile/hrm/nameCardScan/%s";

    // 获取接口缓存
    public static String getInterfaceCacheUrl = "/api/app/em/base/interfaceCache/get";

    //获取可以跳转的内网列表
    public static String getSiblingTenantListApi = "/api/app/basicserver/siblingstenant/list";

    //查询锁定弹窗信息
    public static String queryLockInfoApi = "/api/basiconline/online/qryEmpConnInfo";
    //锁定设备
    public static String lockDeviceApi = "/api/basiconline/online/lockPage";
    //解锁设备
    public static String unLockDeviceApi = "/api/basiconline/online/disLockPage";

    public static String getChatName = "/api/app/em/msg/getChatName";

    public static String getChatLimitSetting = "/api/app/em/msg/getChatLimitSetting";

    //清理cookie
    public static String clearCookieUrl = "/build/layout/custom/app/clearcookie.html?appCookies=lanyType";

    //项目启云数据
    public static String mainLineCountTask = "/api/app/project/mainline/countTask";

    //个人快捷入口
    public static String getQuickEntry = "/api/app/em/msg/getQuickEntry";
    public static String getQuickEntryMenu = "/api/app/em/msg/getQuickEntryMenu";
    public static String checkAgain = "/api/app/em/msg/chatMenu/checkAgain";
    public static String execMenuInstrust = "/api/app/em/msg/opMenu/exec";
    /**
     * 获取 主界面是否是拥抱安卓端效果
     */
    public static String getMainPageGreyStatusApi = "/api/baseserver/getGreyInfo";

    public static String getServerDefaultUserIconConfig = "/api/bcw/base/configuration/queryConfigByKeys";

    public static String requestIsNeedPermissionApi = "https://client.vendor-b.example/clientupgrade.do?clientid=CLIENT_ID_PLACEHOLDER";

    public static String getRobotSubscribeStatus = "/api/em/msg/robot/getSubStatus";
    public static String setRobotSubscribeStatus = "/api/app/em/msg/robot/sub";
    public static String cancelRobotSubscribeStatus = "/api/app/em/msg/robot/unSub";

    public static String msgRobotInfoApi = "/api/app/em/msg/robot/infos";

    /**
     * Another /sapi path, so builders that route by the /api or /papi test send it to the web host
     * form of HOST.
     */
    public static String operateInstructUrl = "/sapi/im/instruct/exec";
    public static String getQuickFunc = "/sapi/im/instruct/getInfo";
    public static String getNewQuickFunc = "/api/app/em/msg/instruct/getList";

    //群机器人列表链接
    public static String robotListUrl = "/mobile/em/groupRobots?id=";

    //群机器人指令详情链接
    public static String robotInstructInfoUrl = "/mobile/em/instruct?id=";
    public static String getInstructInfoUrl = "/api/app/em/msg/instruct/getInfo";

    //获取Ai识别会话信息
    public static String getRecognitionSettingList = "/api/app/em/msg/getRecognitionSettingList";

    public static String groupTypeUrl = "/mobile/em/groupType";

    public static String relUsersUrl = "/api/app/em/msg/executeIm/group/relUsers";

    public static String doEsbTaskAPI = "/api/app/em/base/doEsbTask";//催办接口
    public static String getTaskListByTaskIdAPI = "/api/app/em/base/getTaskListByTaskId";//根据T_ID从待办列表或者 归档列表获取相关的单据

    //根据业务ID获取密级信息
    public static String getResourceInfo4Component="/api/bs/datasecurity/classifiedprotection/getResourceInfo4Component";

    //轻聊版：获取ding未读人员
    public static String getExcludeUserAPI = "/api/app/em/msg/ding/getExcludeUser";
    //协议接口
    public static String getAgreementsByAccountAPI = "/papi/passport/login/getAgreementsByAccount";
    public static String signAgreementUrl = "/mobile/uk/signAgreement";

    /**
     * Same path as getImageCompressApi, stored in a separate field.
     */
    public static String getGlobalConfig = "/api/bcw/base/configuration/getGlobalConfig";

    /*轻聊版 群发助手相关接口*/
    //校验账号是否开启了群发助手
    public static String getMultiMsgAsstConfig = "/api/app/em/msg/multiMsgAsst/getSetting";
    //轻聊版群发助手-创建群发
    public static String createMultiMsgUrl = "/mobile/em/bulkMessage";
    //轻聊版群发助手-创建群发草稿
    public static String multiMsgDraftUrl = "/mobile/em/bulkMessage?draft=true&msgId=";
    //轻聊版群发助手-群发接收人详情
    public static String multiMsgReceiveDetail = "/mobile/em/bulkMessageReceiverInfo?msgId=";
    //轻聊版群发助手-群发详情页
    public static String multiMsgInfo = "/mobile/em/bulkMessage?msgId=";
    //轻聊版群发助手-草稿列表页
    public static String multiMsgDraftListUrl = "/mobile/em/bulkMessageDraft?msgId=";
    //轻聊版群发助手-查询群发列表
    public static String getMultiMsgsRecords = "/api/app/em/msg/multiMsgAsst/getRecords";
    // 轻聊版群发助手 单条消息转群发助手   可以复用到群发那边 ==
    public static String msgTranformToMultiMsg = "/mobile/em/bulkMessage?refMsgId=";

    // 根据taskId集合查列表的url
    public static String getTaskByIdsList = "/api/app/em/base/getTaskListByTaskId";

    public static String mutilIdentitySettingUrl = "/api/hrm/common/slaverInMaster";

    public static String getMapSettingApi = "/api/bcw/map/selectTemplateByUserId";
    public static String getGwmap = "https://client.vendor-b.example/emp/gwmap";

    public static String userRegionManageApi = "/mobile/i18n/muserregionmanage";
    /**
     * Already carries ?rule=1, so addParam appends any further parameters with &.
     */
    public static String outUserRulesUrl = "/api/app/em/msg/contactsPermission/getRule?rule=1";
    public static String resetGroupHead = "/api/app/em/msg/executeIm/group/resetGroupHead";


    /**
     * Fills in a download address for one file id. The base may be a full URL or path that embeds
     * the downloadAPI template, or it may be empty.
     */
    public static String getDownloadUrl(String baseUrl, String fileId) {
        // A null or empty base falls back to the relative template. That template also passes the
        // contains test below, and the result carries no host.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = downloadAPI;
        }
        // Only a base that embeds the full template text goes through
        // UrlUtils.filterReqParamsHasMoreKey; any other base keeps its query string as given.
        if (baseUrl.contains(downloadAPI)) {
            baseUrl = UrlUtils.filterReqParamsHasMoreKey(baseUrl);
        }
        // Replaces every literal ${fileId}; a base without that slot comes back unchanged. A null
        // fileId makes String.replace throw NullPointerException.
        return baseUrl.replace("${fileId}", fileId);
    }

    /**
     * Builds a relative robot card page path by plain concatenation without URL encoding. For
     * corpId c1 and robotId r2 the result is /mobile/em/robotCard?cid=c1&uid=r2, and a null id
     * becomes the text null.
     */
    public static String getRobotInfoUrl(String corpId, String robotId) {
        return "/mobile/em/robotCard?cid=" + corpId + "&uid=" + robotId;
    }

    /**
     * 群公告列表地址
     */
    public static String getGroupNoticeUrl(long groupId, boolean isEditor) {
        String url;

        // A ? already in the configured path means a query exists, so the parameters start with &
        // instead of ?. handle is always 15, and editor is 1 or 0 depending on isEditor.
        if (annoucementListUrl.contains("?")) {

            // For example, a path /x?a=1 with groupId 42 and isEditor false ends as
            // /x?a=1&id=42&handle=15&editor=0 after the web host.
            url = Utils.getWebHost(HOST) + annoucementListUrl + "&id=" + groupId + "&handle=15&editor=" + (isEditor ? "1" : "0");
        } else {
            // Trims the shared static field itself, so later callers see the trimmed value; the
            // trim runs only on this branch.
            annoucementListUrl = annoucementListUrl.trim();
            // With the default path, groupId 42 and isEditor true, the result is <web
            // host>/mobile/em/groupNotice?id=42&handle=15&editor=1.
            url = Utils.getWebHost(HOST) + annoucementListUrl + "?id=" + groupId + "&handle=15&editor=" + (isEditor ? "1" : "0");
        }
        return url;
    }

    /**
     * Builds the page address for adding a group notice, always with type=add. It uses the same ?
     * or & choice and the same in-place trim as getGroupNoticeUrl. For gid g7 and the default path
     * the result is <web host>/mobile/em/groupNoticeEdit?gid=g7&type=add.
     */
    public static String addGroupNoticeUrl(String gid) {

        if (createrAnnoucementUrl.contains("?")) {
            return Utils.getWebHost(HOST) + createrAnnoucementUrl + "&gid=" + gid + "&type=add";
        } else {
            createrAnnoucementUrl = createrAnnoucementUrl.trim();
            return Utils.getWebHost(HOST) + createrAnnoucementUrl + "?gid=" + gid + "&type=add";
        }
    }

    /**
     * 获取语音URL
     */
    public static String getVoiceUrl(String fileId, HashMap<String, String> params) {
        // The file id goes into the path unencoded, and the result stays relative, with no host.
        String url = "/api/app/file/valid/remotedownload/" + fileId;
        // addParams adds each entry not already present and always returns through
        // Utils.dealWithArouteUrl, even when params is null or empty.
        url = addParams(url, params);
        return url;
    }


    /**
     * 老版本会有 是会传过来 http://xxx/api/app/file/remotedownload/1247292/im/true 路径, 需要加参数 才能正常使用
     */
    public static String getImHeadIconRealUrl(String iconUrl) {
        // Null or empty input is returned as is, not replaced with an empty string.
        if (TextUtils.isEmpty(iconUrl)) {
            return iconUrl;
        }

        try {
            // Only download or preview links get the parameter, and only once. An existing
            // publicFileHost parameter, after either ? or &, leaves the URL alone, so calling this
            // twice gives the same string.
            if ((iconUrl.contains("/remotedownload/") || iconUrl.contains(imgPreviewUrl))
                    && !iconUrl.contains("&publicFileHost=")
                    && !iconUrl.contains("?publicFileHost=")) {
                // Picks & when a query already exists. A path ending in /remotedownload/7/im/true
                // has none, so it becomes .../remotedownload/7/im/true?publicFileHost= followed by
                // HOST percent-encoded, with : and / written as %3A and %2F.
                if (iconUrl.contains("?")) {
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    iconUrl = iconUrl + "&publicFileHost=" + URLEncoder.encode(HOST);
                } else {
                    iconUrl = iconUrl + "?publicFileHost=" + URLEncoder.encode(HOST);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed. The assignment happens after encoding finishes, so in
            // that case the URL is returned unchanged.
            e.printStackTrace();
        }

        return iconUrl;
    }

    /**
     * 获取头像的完整地址
     */
    public static String getPhotoUrl(String url, HashMap<String, String> params) {
        // Unlike getImHeadIconRealUrl, null or empty input gives an empty string.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // The tests use the trimmed text, but this branch returns the untrimmed url. An http
        // prefix also covers https.
        if (url.trim().startsWith("http")) {
            // Absolute preview links are filtered through UrlUtils.filterReqParamsHasMoreKey.
            // Absolute URLs never receive params.
            if (url.contains(imgPreviewUrl)) {
                url = UrlUtils.filterReqParamsHasMoreKey(url);
            }

            return url;
        } else if (url.trim().startsWith("/")) {
            if (url.contains(imgPreviewUrl)) {
                url = UrlUtils.filterReqParamsHasMoreKey(url);
            }

            // A /api or /papi anywhere in the path selects HOST itself; any other root path is
            // joined to Utils.getWebHost(HOST). For example, /api/a with HOST h gives h/api/a
            // before params are added.
            if (url.contains("/api") || url.contains("/papi")) {
                return addParams(HOST + url, params);
            }
            return addParams(Utils.getWebHost(HOST) + url, params);
        } else if (url.trim().startsWith("data:image/jpeg;base64,")
                || url.trim().startsWith("data:image/png;base64,")
                || url.trim().startsWith("data:image/gif;base64,")) {
            // Inline JPEG, PNG or GIF data URIs are returned trimmed and without params; any other
            // data URI type falls through to the file id branch.
            return url.trim();
        } else {
            // Anything else is treated as a bare file id and sent to the preview endpoint as a
            // redirect with authModule=im. For id f1 this gives
            // HOST/api/app/file/preview?type=redirect&fileId=f1&authModule=im. Params with those
            // same names are then skipped by addParam.
            String imgUrl = HOST + imgPreviewUrl + "?type=redirect&fileId=" + url + "&authModule=im";
            return addParams(imgUrl, params);
        }
    }

    /**
     * Routes the same way as getPhotoUrl, except that absolute preview links are not filtered and
     * the file id branch omits authModule. An authModule entry in params is therefore appended by
     * addParams instead.
     */
    public static String getPhotoUrlForBottomNav(String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.trim().startsWith("http")) {
            return url;
        } else if (url.trim().startsWith("/")) {
            if (url.contains("/api") || url.contains("/papi")) {
                return addParams(HOST + url, params);
            }
            return addParams(Utils.getWebHost(HOST) + url, params);
        } else if (url.trim().startsWith("data:image/jpeg;base64,")
                || url.trim().startsWith("data:image/png;base64,")
                || url.trim().startsWith("data:image/gif;base64,")) {
            return url.trim();
        } else {
            String imgUrl = HOST + imgPreviewUrl + "?type=redirect&fileId=" + url;
            return addParams(imgUrl, params);
        }
    }

    /**
     * Routes the same way as getPhotoUrlForBottomNav, but a bare id asks the preview endpoint for
     * type=videoThumbnail with authModule=im.
     */
    public static String getVideoCoverUrl(String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.trim().startsWith("http")) {
            return url;
        } else if (url.trim().startsWith("/")) {
            if (url.contains("/api") || url.contains("/papi")) {
                return addParams(HOST + url, params);
            }
            return addParams(Utils.getWebHost(HOST) + url, params);
        } else if (url.trim().startsWith("data:image/jpeg;base64,")
                || url.trim().startsWith("data:image/png;base64,")
                || url.trim().startsWith("data:image/gif;base64,")) {
            return url.trim();
        } else {
            String imgUrl = HOST + imgPreviewUrl + "?type=videoThumbnail&fileId=" + url + "&authModule=im";
            return addParams(imgUrl, params);
        }
    }

    /**
     * Appends each map entry through addParam. HashMap iteration order is unspecified, so the
     * order of the added parameters can vary. addParam drops entries with empty keys or values,
     * and entries whose key= text already appears.
     */
    public static String addParams(String url, HashMap<String, String> params) {
        if (!TextUtils.isEmpty(url) && params != null && params.size() > 0) {
            Set<String> ketSet = params.keySet();
            for (String key : ketSet) {
                url = addParam(url, key, params.get(key));
            }
        }
        // Runs even when nothing was added, so every result, including a null or empty url, passes
        // through Utils.dealWithArouteUrl; addParam has already applied it once per entry.
        return Utils.dealWithArouteUrl(url);
    }

    /**
     * Appends one key=value pair without URL encoding either part.
     */
    public static String addParam(String url, String key, String value) {
        // Skips the pair when url, key or value is null or empty, or when the text key= already
        // occurs anywhere in url. For example, /p?a=1 with b and 2 becomes /p?a=1&b=2 before the
        // final call; a second call with b changes nothing.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !url.contains(key + "=")) {
            if (url.contains("?")) {
                url = url + "&" + key + "=" + value;
            } else {
                url = url + "?" + key + "=" + value;
            }
        }
        return Utils.dealWithArouteUrl(url);
    }

    /**
     * Resolves a link the same way as the photo builders, but takes no params and has no file id
     * or data URI case.
     */
    public static String getLinkUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Absolute links only pass through Utils.dealWithArouteUrl, with no host added.
            if (url.trim().startsWith("http")) {
                return Utils.dealWithArouteUrl(url);
            } else if (url.trim().startsWith("/")) {
                // /papi/x maps to HOST/papi/x, while /mobile/em/x maps to the web host form of
                // HOST.
                if (url.contains("/api") || url.contains("/papi")) {
                    return Utils.dealWithArouteUrl(HOST + url);
                }
                return Utils.dealWithArouteUrl(Utils.getWebHost(HOST) + url);
            } else {
                // Text with neither an http prefix nor a leading / is joined to the web host with
                // a /, so a/b becomes <web host>/a/b.
                return Utils.dealWithArouteUrl(Utils.getWebHost(HOST) + "/" + url);
            }
        } else {
            // Null or empty input is not replaced; it goes straight to Utils.dealWithArouteUrl.
            return Utils.dealWithArouteUrl(url);
        }
    }

    /**
     * 统一服务地址，格式优化
     */
    public static String formatPassportHost(String passportHost) {
        // Empty input, and anything Utils.isRelativeAddress does not accept, comes back untouched,
        // so only relative addresses get a host.
        if (TextUtils.isEmpty(passportHost) || !Utils.isRelativeAddress(passportHost)) {
            return passportHost;
        }
        // A non-empty Constants.PASSPORT_HOST is prefixed by plain concatenation, so any / between
        // the two must already be in one of them. Otherwise getLinkUrl picks HOST or its web host
        // form using the /api or /papi test.
        if (!TextUtils.isEmpty(Constants.PASSPORT_HOST)){
            return Constants.PASSPORT_HOST + passportHost;
        } else {
            return NewAPIConst.getLinkUrl(passportHost);
        }
    }
}

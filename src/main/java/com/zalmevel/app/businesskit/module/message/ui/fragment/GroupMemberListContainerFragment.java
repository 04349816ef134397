/*
 * Hosts the IM kit's group member list in a container layout and acts as its behavior callback,
 * driving the top bar and the invite and kick buttons. The launch Uri goes to the child list in
 * onCreate. The child reports the members and chat target through onReturnInfo, which sets the
 * group id; updateView then fetches group info and decides the top bar icon and button visibility.
 * A notice handler is registered in onViewCreated and removed in onDestroyView; for events about
 * this group it re-runs updateView and reloads the list. Adding members loads the current member
 * data, opens the user picker, and invites only the newly picked users.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.GroupNumberRefreshEvent;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.GroupMemberListFragment;
import com.zalmevel.app.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberListContainerFragment extends PBaseFragment implements GroupMemberListBehavior {

    /**
     * Arguments key for the target Uri; newInstance writes it and onCreate reads it back.
     */
    private static final String EXTRA_URI = "EXTRA_URI";

    /**
     * Filled in onReturnInfo by casting the child's list, so the child must pass an ArrayList or
     * the cast throws ClassCastException.
     */
    private ArrayList<GroupMember> mMemberList;
    private GroupMemberListFragment groupMemberListFragment;
    /**
     * Stays zero until onReturnInfo runs; the notice handlers and both fetches use it to pick out
     * this group.
     */
    private long mGroupId;
    /**
     * Starts as an empty object so field reads before the first fetch do not hit null; updateView
     * replaces it, and onClickAddGroupMember may swap in the cached group.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private ChatTarget mChatTarget;
    private NoticeHandler mNoticeHandler;

    /**
     * True only when the "selectMode" query parameter is exactly "true"; in that case tapping a
     * member does not open the card.
     */
    private boolean isSelectMode = false;

    /**
     * Read from the "title" query parameter; null or empty falls back to the localized default
     * title in initListener.
     */
    private String title;

    /**
     * The Uri is kept in the arguments bundle rather than a field, so onCreate can read it when
     * the fragment is recreated.
     */
    public static GroupMemberListContainerFragment newInstance(Uri targetUri) {
        GroupMemberListContainerFragment fragment = new GroupMemberListContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_URI, targetUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is built here so it already holds the Uri before onViewCreated attaches it and
        // sets its behavior.
        groupMemberListFragment = new GroupMemberListFragment();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects the bundle to hold a Uri, which newInstance always puts; a bundle without
            // one would throw at getQueryParameter.
            Uri targetUri = bundle.getParcelable(EXTRA_URI);
            title = targetUri.getQueryParameter("title");
            isSelectMode = "true".equals(targetUri.getQueryParameter("selectMode"));
            groupMemberListFragment.setUri(targetUri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Places the child list in fl_root; the behavior is set right after, so the child's
        // callbacks reach this fragment.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_root, groupMemberListFragment)
                .commit();
        groupMemberListFragment.setGroupMemberListBehavior(this);
        initListener();
    }

    /**
     * True only when the service loads, its E9 operation switch is on, and the current group info
     * is marked settings-read-only.
     */
    private boolean isGroupViewsOnlyReadStyle() {
        IGetBusinessKitService kitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (kitService != null && kitService.isChatInfoE9OperationOpen()
                && mGroupInfo != null && mGroupInfo.isGroupSettingOnlyRead) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the title, wires the top bar button, and registers the group notice handler; it runs
     * once per onViewCreated.
     */
    private void initListener() {
        if (TextUtils.isEmpty(title)) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "41558", "群成员"));
        } else {
            getTopBar().setTitle(title);
        }
        // The right-1 slot's icon is chosen by setBatchSubscribeTopBar; a click only forwards to
        // the child, which tracks whether it is selecting.
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {  //批量订阅
                    if (groupMemberListFragment != null) {
                        groupMemberListFragment.batchSubscribe();
                    }
                }
            }
        });
        // Each callback drops events for other groups by comparing the incoming group id with this
        // fragment's group.
        mNoticeHandler = new NoticeHandler() {

            @Override
            public void onGroupOnOff(long group_id, int mask, int value) {
                super.onGroupOnOff(group_id, mask, value);
                // mChatTarget is null until the child reports back through onReturnInfo.
                if (mChatTarget == null) {
                    return;
                }
                if (group_id != mChatTarget.getGroupId()) {
                    return;
                }
                // Only mask 5 is handled: value 1 sets manageInviteJoin, any other value clears
                // it. updateView then replaces mGroupInfo with freshly fetched data, so this local
                // flag lasts only until that fetch succeeds.
                if (mask == 5) {
                    mGroupInfo.manageInviteJoin = value ==1;
                    updateView();
                }
            }

            @Override
            public void onSetGroupAdmin(SetGroupAdminResult result) {
                super.onSetGroupAdmin(result);
                if (result.getGroup_id() == mGroupId) {
                    updateView();
                    if (groupMemberListFragment != null) {
                        groupMemberListFragment.refreshList();
                    }
                }
            }

            @Override
            public void onGroupInfoChanged(GroupInfo targetGroup, int changeMask) {
                if (targetGroup.groupId == mGroupId) {
                    // Only change mask 4 triggers a refresh; other changes to this group are
                    // ignored.
                    if (changeMask == 4) {
                        updateView();
                        if (groupMemberListFragment != null) {
                            groupMemberListFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onPeopleInvited(Group group, User operator, List<User> targetUsers) {
                if (group.getGroup_id() == mGroupId) {
                    // A null or empty invited list causes no refresh.
                    if (targetUsers != null && !targetUsers.isEmpty()) {
                        updateView();
                        if (groupMemberListFragment != null) {
                            groupMemberListFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onPeopleBeKickGroup(Group group, User operator, List<User> targetUsers) {
                if (group.getGroup_id() == mGroupId) {
                    if (targetUsers != null && !targetUsers.isEmpty()) {
                        updateView();
                        if (groupMemberListFragment != null) {
                            groupMemberListFragment.refreshList();
                        }
                    }
                }
            }

            @Override
            public void onPeopleExitGroup(Group group, User targetUser) {
                // Unlike invites and kicks, there is no user-list check; any exit from this group
                // refreshes.
                if (group.getGroup_id() == mGroupId) {
                    updateView();
                    if (groupMemberListFragment != null) {
                        groupMemberListFragment.refreshList();
                    }
                }
            }
        };
        // Paired with the unregister in onDestroyView, so the handler is active only while the
        // view exists.
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    /**
     * Splits existing members by company: those whose cid equals the login cid go to the local and
     * gradient preselected lists, the rest to the remote list and groupMemberUids. Example: A with
     * the login cid and B with another cid give local=[A], gradient=[A], remote=[B],
     * groupMemberUids=[B]. Each member's cid must be non-null, since equals is called on it.
     */
    private void addGroupNumber(final List<GroupMemberData> memberList) {
        ArrayList<String> groupMemberUids = new ArrayList<>();
        ArrayList<String> remoteSelectedUidList = new ArrayList<>();
        ArrayList<String> gradientSelectedUidList = new ArrayList<>();
        ArrayList<String> localSelectedUidList = new ArrayList<>();
        if(memberList!=null){
            for(GroupMemberData groupMemberData:memberList){
                if(groupMemberData.getCid().equals(LoginClient.getLoginCid())){
                    gradientSelectedUidList.add(groupMemberData.getUid());
                    localSelectedUidList.add(groupMemberData.getUid());
                }else{
                    groupMemberUids.add(groupMemberData.getUid());
                    remoteSelectedUidList.add(groupMemberData.getUid());
                }
            }
        }
        // True when the group lacks flag bit 4 and allows outer joins; it is passed to the picker
        // as its hide flag.
        boolean shouldHideGroupMember = mGroupInfo != null && !mGroupInfo.isInclude(4) && mGroupInfo
                .groupEnableOuterJoin;
        SelectUserHelper
                .selectUser(
                        3,
                        mGroupInfo.maxNum,
                        requireActivity(),
                        localSelectedUidList,
                        remoteSelectedUidList,
                        gradientSelectedUidList,
                        null,
                        groupMemberUids,
                        null,
                        null,
                        shouldHideGroupMember,
                        new SelectUserHelper.SelectUserCallback() {
                            @Override
                            public void onSelectCallback(HashSet<User> selectedUserSet) {
                                // An empty or cancelled selection does nothing.
                                if (selectedUserSet == null || selectedUserSet.isEmpty()) {
                                    return;
                                }
                                List<User> users = new ArrayList<>(selectedUserSet);
                                if (users.isEmpty() || mChatTarget == null) {
                                    return;
                                }

                                // The check is strictly greater-than, so with maxNum 200 a count
                                // of 200 is accepted and 201 shows the limit toast.
                                int resultCount = IMUtils.getRenderAddTotalUserCountForMember(memberList, users);
                                if (resultCount > mGroupInfo.maxNum) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                                    return;
                                }
                                // Keeps only the picked users who are not already members; if none
                                // are left, every pick was already in the group.
                                List<User> realSelectedUserList = IMUtils.getRealSelectedUsersForMember(memberList, users);
                                if (realSelectedUserList.isEmpty()) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("87022", "已加入群聊"));
                                    return;
                                }
                                // The returned handle is added to compositeCallbackWrapper so it
                                // is tracked with this fragment's other callbacks.
                                compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                                        .inviteToGroup(mChatTarget.getGroupId(), mChatTarget.getGroupType(),
                                                realSelectedUserList,
                                                new ResultCallback<GroupMemberOperateResult>() {

                                                    @Override
                                                    public void onSuccess(GroupMemberOperateResult model) {
                                                        // On success the group mark and the child list are
                                                        // refreshed, and the event lets other subscribers
                                                        // update the member count.
                                                        WeaverIM.refreshGroupMark(mChatTarget.getGroupId());
                                                        groupMemberListFragment.refreshList();
                                                        EventBus.getDefault().post(new GroupNumberRefreshEvent("refresh"));
                                                    }

                                                    @Override
                                                    public void onError(ErrorMsg error) {
                                                        // When the server requires the invitees to agree, a
                                                        // dialog gets the localized message with the picked
                                                        // users and target, and the generic failure message
                                                        // is skipped.
                                                        if (SensitiveUtils.isJoinGroupNeedAgree(error)) {
                                                            SensitiveUtils.showJoinGroupDialog(mActivity,
                                                                    IMUtils.getShowErrorMsgByI18n(error, LanguageUtil.getTextFromId("335700",
                                                                            "当前群聊人数较多。为减少打扰，对方同意邀请后才会进入群聊，现在邀请？")),
                                                                    new DialogCallback() {
                                                                        @Override
                                                                        public void onCancel() {
                                                                        }

                                                                        @Override
                                                                        public void onConfirm() {
                                                                        }
                                                                    }, realSelectedUserList, mChatTarget);
                                                            return;
                                                        }
                                                        showMessage(IMUtils.getShowErrorMsgByI18n(error, LanguageUtil.getTextFromId("92123", "邀请失败")));
                                                    }
                                                }));
                            }
                        });
    }

    @Override
    public void onItemClick(View itemView, GroupMember info) {

    }

    /**
     * Fetches group info for mGroupId, delivers it on the main thread, and from it sets the top
     * bar icon and the invite and kick buttons.
     */
    private void updateView() {
        GroupInfoTask.getInstance().renderGroupInfoFromAdmin(mGroupId, false)
                .compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<GroupInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is tracked in compositeCallbackWrapper.
                        compositeCallbackWrapper.add(d);
                    }

                    @Override
                    public void onSuccessful(GroupInfo data) {
                        mGroupInfo = data;
                        IGetBusinessKitService kitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                        // Selecting in the child takes precedence and shows the close icon;
                        // otherwise mode 1 needs host or admin role, the topic-no-notice switch,
                        // and mask bit 16, else the icon is cleared.
                        if (groupMemberListFragment != null && groupMemberListFragment.inSelecting) {
                            setBatchSubscribeTopBar(2);
                        } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)
                                && (kitService != null && kitService.isTopicNotNotice())
                                && WeaverIMClient.isInclude(mGroupInfo.mask, 16)) {
                            setBatchSubscribeTopBar(1);
                        } else {
                            setBatchSubscribeTopBar(0);
                        }

                        // Allowed when target or info is missing; otherwise bits 1, 2 and 128 must
                        // be absent, and when invite management is on the user must be host or
                        // admin. Example: manageInviteJoin true for an ordinary member gives
                        // false.
                        boolean canInvite = mChatTarget == null || mGroupInfo == null
                                || (!mGroupInfo.isInclude(1)
                                && !mGroupInfo.isInclude(2)
                                && !mGroupInfo.isInclude(128)
                                && (!mGroupInfo.manageInviteJoin || GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)));
                        // Needs a role that may kick plus the same three bits absent; it does not
                        // depend on manageInviteJoin.
                        boolean canKick = GroupMemberRoleHelper.canKickGroupMember(mGroupInfo.roleType)
                                && !mGroupInfo.isInclude(128)
                                && !mGroupInfo.isInclude(1)
                                && !mGroupInfo.isInclude(2);
                        groupMemberListFragment.showOperateMemberBtn(canInvite, canKick);
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    @Override
    public void onReturnInfo(List<GroupMember> list, ChatTarget target) {
        // First point where the group id is known; the notice handlers and add flow depend on it.
        mMemberList = (ArrayList<GroupMember>) list;
        mChatTarget = target;
        mGroupId = mChatTarget.getGroupId();
        updateView();
    }

    @Override
    public void refreshGroupMember() {
        // Only posts the refresh event; the list itself is not reloaded here.
        EventBus.getDefault().post(new GroupNumberRefreshEvent("refresh"));
    }

    @Override
    public void onClickGroupMember(GroupMember info) {
        //跳转名片页
        if (!this.isSelectMode) {
            // Opens the member's card only when not in select mode.
            OfflineAppHelper.openCard(info.getCid(), info.getUid(), getActivity());
        }
    }

    @Override
    public void onClickAddGroupMember() {
        // Prefers the cached group so the maxNum check below uses the latest limit.
        if (AppCache.getCachedGroup(mGroupId) != null) {
            mGroupInfo = AppCache.getCachedGroup(mGroupId);
        }
        // The lifecycle binding casts mContext to LifecycleOwner, so the host context must
        // implement it.
        WeaverIMClient.getInstance().getGroupMemberData(mGroupId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
                .subscribe(new Consumer<List<GroupMemberData>>() {
                    @Override
                    public void accept(List<GroupMemberData> groupMemberData) throws Exception {
                        // Null or empty data does nothing; reaching maxNum blocks the picker.
                        // Example: maxNum 500 with 500 members shows the limit toast instead.
                        if (groupMemberData != null && groupMemberData.size() > 0) {
                            if (groupMemberData.size() >= mGroupInfo.maxNum) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                            } else {
                                addGroupNumber(groupMemberData);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Load errors are ignored, so a failed fetch just leaves the picker closed.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void setBatchSubscribeTopBar(int mode) {
        //1-普通查看   2-批量订阅
        if (mode == 1) {
            // Mode 1 still shows the batch icon only to host or admin; everyone else gets it
            // cleared, as with unknown modes.
            if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
                getTopBar().setRight1Drawable(ThemeUtils.getBatchSubscribeIcon());
            } else {
                getTopBar().setRight1Drawable(0);
            }

        } else if (mode == 2) {
            getTopBar().setRight1Drawable(ThemeUtils.getCloseIcon());
        } else {
            getTopBar().setRight1Drawable(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null if onViewCreated never ran, so nothing was registered.
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
    }
}

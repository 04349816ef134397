/*
 * Shows a group's members and routes each tap to selection, removal or the host's member action.
 * setUri and setGroupMemberListBehavior must be called before the view is created, because
 * onViewCreated loads mGroupId and the handlers and load results call mBehavior. refreshList
 * fetches group info and members together, fills mMembers, renders rows with host and admin
 * labels, and reports to the behavior. inSelecting and mRemoving decide what a tap does, and
 * mRequests holds the pending requests until the view is destroyed.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 群成员列表。Uri 的 gid 是群 id。加载后把成员和会话对象交给 GroupMemberListBehavior；
 * 添加按钮交给宿主，移除按钮切换移除状态，此时点成员把他移出群；batchSubscribe 切换选择状态
 */
public class GroupMemberListFragment extends Fragment {
    /**
     * 选择状态（批量订阅）
     */
    public boolean inSelecting;
    /**
     * Zero when the Uri has no gid.
     */
    private long mGroupId;
    private GroupMemberListBehavior mBehavior;
    /**
     * Indexes match ListView positions, because render builds one row per member in this order.
     */
    private final ArrayList<GroupMember> mMembers = new ArrayList<>();
    /**
     * clear() in onDestroyView disposes pending loads and kicks, so their results do not reach a
     * destroyed view.
     */
    private final CompositeDisposable mRequests = new CompositeDisposable();
    /**
     * Set inside the zip combiner before the main-thread subscriber reads it.
     */
    private ChatTarget mTarget;
    private boolean mRemoving;
    private ListView mListView;
    private Button mAddButton;
    private Button mRemoveButton;

    public void setUri(Uri uri) {
        String gid = uri.getQueryParameter("gid");
        // A gid that is not a number makes Long.parseLong throw NumberFormatException.
        mGroupId = gid == null ? 0 : Long.parseLong(gid);
    }

    public void setGroupMemberListBehavior(GroupMemberListBehavior behavior) {
        mBehavior = behavior;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_member_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.lv_group_member);
        mAddButton = view.findViewById(R.id.btn_add_member);
        mRemoveButton = view.findViewById(R.id.btn_remove_member);
        mAddButton.setOnClickListener(v -> mBehavior.onClickAddGroupMember());
        mRemoveButton.setOnClickListener(v -> setRemoving(!mRemoving));
        // Selection mode wins over removal mode: with both on, a tap goes to onItemClick.
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            GroupMember member = mMembers.get(position);
            if (inSelecting) {
                mBehavior.onItemClick(itemView, member);
            } else if (mRemoving) {
                kick(member);
            } else {
                mBehavior.onClickGroupMember(member);
            }
        });
        // Both buttons start hidden and removal mode starts off until the host calls
        // showOperateMemberBtn with the user's permissions.
        showOperateMemberBtn(false, false);
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRequests.clear();
    }

    /**
     * 重新加载群信息和成员
     */
    public void refreshList() {
        // Does nothing before onViewCreated or after the view is gone, since render needs the
        // ListView.
        if (getView() == null) {
            return;
        }
        // zip waits for both sources and takes only the first member emission; if either fails,
        // one error toast is shown and the list is left as it was.
        mRequests.add(Single.zip(WeaverIMClient.getInstance().getGroupInfo(mGroupId),
                        WeaverIMClient.getInstance().getGroupMemberData(mGroupId).firstOrError(),
                        (info, members) -> {
                            mTarget = new ChatTarget(info.groupId, info.groupType);
                            return members;
                        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(members -> {
                    mMembers.clear();
                    for (GroupMemberData data : members) {
                        mMembers.add((GroupMember) data);
                    }
                    render();
                    // The behavior receives a copy, so later reloads of mMembers do not change
                    // what it holds.
                    mBehavior.onReturnInfo(new ArrayList<>(mMembers), mTarget);
                }, e -> AppToast.toastShort(getActivity(), e.getMessage())));
    }

    /**
     * 进入或退出选择状态
     */
    public void batchSubscribe() {
        // Each toggle rebuilds the adapter, so any check marks are lost.
        inSelecting = !inSelecting;
        render();
        // Passes 2 while selecting and 1 otherwise.
        mBehavior.setBatchSubscribeTopBar(inSelecting ? 2 : 1);
    }

    public void showOperateMemberBtn(boolean canInvite, boolean canKick) {
        mAddButton.setVisibility(canInvite ? View.VISIBLE : View.GONE);
        mRemoveButton.setVisibility(canKick ? View.VISIBLE : View.GONE);
        // Hiding the remove button also leaves removal mode, so taps no longer kick members.
        if (!canKick) {
            setRemoving(false);
        }
    }

    private void setRemoving(boolean removing) {
        mRemoving = removing;
        mRemoveButton.setText(removing ? R.string.im_done : R.string.im_remove);
    }

    private void render() {
        List<String> rows = new ArrayList<>();
        for (GroupMember member : mMembers) {
            int role = member.getRoleType();
            // The host label takes priority over the admin label; other roles show the plain name.
            rows.add(role == GroupMemberRoleHelper.ROLE_HOST ? getString(R.string.im_role_host, member.getName())
                    : role == GroupMemberRoleHelper.ROLE_ADMIN ? getString(R.string.im_role_admin, member.getName()) : member.getName());
        }
        // The choice mode is set before the new adapter so its row layout and checkability match.
        mListView.setChoiceMode(inSelecting ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        mListView.setAdapter(new ArrayAdapter<>(requireContext(), inSelecting
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, rows));
    }

    private void kick(GroupMember member) {
        // Removes one member per tap and stays in removal mode, so further taps remove more. The
        // disposable joins mRequests so it is cancelled with the view.
        mRequests.add(WeaverIMClient.getInstance().kickGroupMember(mGroupId,
                Collections.singletonList(member),
                new ResultCallback<GroupMemberOperateResult>() {
                    @Override
                    public void onSuccess(GroupMemberOperateResult result) {
                        // Reloads the list, which returns early if the view is gone, then lets the
                        // host refresh its own member data.
                        refreshList();
                        mBehavior.refreshGroupMember();
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        AppToast.toastShort(getActivity(), IMUtils.getShowErrorMsgByI18n(error, getString(R.string.im_remove_fail)));
                    }
                }));
    }
}

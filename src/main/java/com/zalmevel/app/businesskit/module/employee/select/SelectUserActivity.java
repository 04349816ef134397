/*
 * Shows a multiple-choice list of the server's user directory, configured by the intent extras
 * that SelectUserHelper.open writes, and returns the checked users through the static
 * SelectUserHelper.sCallback. initViews reads the limit and title, installs the tap rule and
 * starts the directory request. show() builds mUsers, mLocked and the row texts in the same order,
 * so one list position indexes all three. done() collects the checked positions and hands them
 * over.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.toast.AppToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选人页面：服务器的通讯录（本公司人员和外部联系人，不含自己），预选的人已勾选，
 * 不能取消的人一直勾选（或不显示），最多选 maxNum 人（0 为不限），确定后把勾选的人交给 SelectUserHelper 的回调
 */
public class SelectUserActivity extends BaseActivity {
    static final String EXTRA_MAX_NUM = "maxNum";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_LOCAL = "localIds";
    static final String EXTRA_REMOTE = "remoteIds";
    static final String EXTRA_LOCKED_LOCAL = "lockedLocalIds";
    static final String EXTRA_LOCKED_REMOTE = "lockedRemoteIds";
    static final String EXTRA_HIDE_LOCKED = "hideLocked";

    /**
     * Parallel to mLocked and to the adapter rows: index i in each refers to the same person,
     * since show() appends to all of them together.
     */
    private final List<User> mUsers = new ArrayList<>();
    private final List<Boolean> mLocked = new ArrayList<>();
    private ListView mListView;
    /**
     * Zero or negative means no limit, because every check tests mMaxNum > 0.
     */
    private int mMaxNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_user;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mMaxNum = getIntent().getIntExtra(EXTRA_MAX_NUM, 0);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TopBar) findViewById(R.id.select_top_bar)).setTitle(TextUtils.isEmpty(title) ? getString(R.string.im_select_user) : title);
        mListView = findViewById(R.id.lv_select_user);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The ListView has already toggled the tapped row when this runs, so the listener corrects
        // the new state. A locked row is forced back to checked. If the count now exceeds the
        // limit, the row just checked is unchecked. Example: with mMaxNum 3 and three rows
        // checked, tapping a fourth makes the count 4 > 3, so that row is unchecked and a toast is
        // shown. Locked rows count toward the limit.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mLocked.get(position)) {
                mListView.setItemChecked(position, true);
            } else if (mMaxNum > 0 && mListView.getCheckedItemCount() > mMaxNum) {
                mListView.setItemChecked(position, false);
                AppToast.toastShort(this, getString(R.string.im_select_max, mMaxNum));
            }
        });
        findViewById(R.id.btn_select_done).setOnClickListener(v -> done());
        // The list stays empty until the response arrives; on failure only a toast appears.
        // Pressing done before then returns nobody.
        EmOkHttp.postJson().url(NewAPIConst.getAllUserListAPI).content("{}").build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                JSONArray data = response.optJSONArray("data");
                if (response.optInt("code") != 200 || data == null) {
                    AppToast.toastShort(SelectUserActivity.this, response.optString("msg"));
                    return;
                }
                show(data);
            }

            @Override
            public void onError(NetException e) {
                AppToast.toastShort(SelectUserActivity.this, e.getMessage());
            }
        });
    }

    private void show(JSONArray data) {
        // Returns "" when no tenant is cached, in which case only items whose imCid is missing or
        // empty count as local.
        String loginCid = LoginClient.getLoginCid();
        List<String> rows = new ArrayList<>();
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // An entry is local when its imCid equals the logged-in tenant id; UserModel is built
            // with !local as its second argument.
            boolean local = loginCid.equals(item.optString("imCid"));
            UserModel model = UserModel.bulidSearchUserModel(item, !local);
            // Only local entries are compared with the logged-in uid, because an external entry
            // with the same id belongs to another company.
            if (local && model.getUserId().equals(LoginClient.getLoginUid())) {
                continue;
            }
            // Locked ids are looked up in the list for the entry's side, local or external; the
            // preselected check below does the same.
            boolean locked = has(local ? EXTRA_LOCKED_LOCAL : EXTRA_LOCKED_REMOTE, model.getUserId());
            // With hideLocked set, a locked person is left out entirely, so done() can never
            // return them.
            if (locked && getIntent().getBooleanExtra(EXTRA_HIDE_LOCKED, false)) {
                continue;
            }
            mUsers.add(new User(model.getCid(), model.getUserId(), model.getUserName()));
            mLocked.add(locked);
            // A locked person starts checked even when not in the preselected lists.
            checked.add(locked || has(local ? EXTRA_LOCAL : EXTRA_REMOTE, model.getUserId()));
            // External rows append the team in full-width parentheses, for example "Li（Sales）".
            rows.add(local ? model.getUserName() : model.getUserName() + "（" + model.getTeam() + "）");
        }
        // Initial check states are applied after the adapter is set and bypass the tap rule, so
        // preselected plus locked rows may start above mMaxNum.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < checked.size(); i++) {
            mListView.setItemChecked(i, checked.get(i));
        }
    }

    private boolean has(String extra, String id) {
        // Extras are read again on each call; a missing list counts as no match.
        ArrayList<String> ids = getIntent().getStringArrayListExtra(extra);
        return ids != null && ids.contains(id);
    }

    private void done() {
        HashSet<User> users = new HashSet<>();
        // Positions that were never checked read as false here.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mUsers.size(); i++) {
            if (checked.get(i)) {
                users.add(mUsers.get(i));
            }
        }
        // The callback is taken and the static field cleared before finishing, so the same
        // callback cannot fire twice and the next picker starts clean.
        SelectUserHelper.SelectUserCallback callback = SelectUserHelper.sCallback;
        SelectUserHelper.sCallback = null;
        finish();
        // Nothing is reported when no row is checked or no callback was set. Checked locked rows
        // are included in the set.
        if (callback != null && !users.isEmpty()) {
            callback.onSelectCallback(users);
        }
    }
}

package com.zalmevel.app.businesskit.module.message.ui.fragment;

import static com.zalmevel.app.ImSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatra.ccpm.stub.EmobileIm;
import com.dortatra.ccpm.stub.EmobileServer;
import com.zalmevel.app.ImSession;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.event.GroupNumberRefreshEvent;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity;
import com.zalmevel.app.businesskit.module.message.ui.activity.GroupMemberListActivity;
import com.zalmevel.app.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberListContainerFragmentTest {
    private final List<GroupNumberRefreshEvent> events = new ArrayList<>();
    private EmobileServer server;
    private EmobileIm im;
    private EmobileIm.Group group;
    private ActivityController<GroupMemberListActivity> controller;
    private GroupMemberListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = EmobileServer.at(EmobileServer.start());
        server.addUser("zhaoliu", "123456", "赵六");
        im = server.im;
        group = im.group("项目二组", "zhangsan", "lisi");
        // mask starts at 16; later cases OR further flags into it, such as 4 and FROZEN.
        group.mask = 16;
        ImSession.signIn(server, "zhangsan");
        // Registering lets onRefresh collect refresh events posted while the screen runs. tearDown
        // must unregister, or the default bus would keep holding this instance into later cases.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        close();
    }

    @Subscribe
    public void onRefresh(GroupNumberRefreshEvent event) {
        events.add(event);
    }

    private void close() {
        if (controller != null) {
            // Ends the previous screen's lifecycle before open builds another, so two of these
            // activities are not left running side by side within a case.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Opens the screen on the group and waits until it lists the members. */
    private void open(String query) throws Exception {
        close();
        // query is appended as is, so callers pass either an empty string or text starting with &.
        Intent intent = new Intent().setData(Uri.parse("emobile://im/groupMember?gid=" + group.id + query));
        controller = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup();
        activity = controller.get();
        // Waiting until the row count equals the member count means the list reflects the group as
        // it now stands; with 2 members, 2 rows.
        await(() -> rows().size() == group.members.size());
    }

    private List<String> rows() {
        ListView list = activity.findViewById(R.id.lv_group_member);
        List<String> rows = new ArrayList<>();
        // The null guards let this be polled before the screen has loaded, in which case it
        // returns an empty list.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    private boolean button(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int topBarIcon() {
        ImageView right = activity.findViewById(R.id.top_bar_right1);
        // Returns the resource id the top-right icon was created from, or 0 when it is hidden, so
        // checks can compare against drawable ids.
        return right.getVisibility() == View.VISIBLE ? shadowOf(right.getDrawable()).getCreatedFromResId() : 0;
    }

    /** Taps add and opens the picker it starts. */
    private SelectUserActivity picker() throws Exception {
        activity.findViewById(R.id.btn_add_member).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_select_user);
        await(() -> list.getAdapter() != null);
        return picker;
    }

    private static void pick(SelectUserActivity picker, String... names) {
        ListView list = picker.findViewById(R.id.lv_select_user);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Matching by prefix lets a name also match a row that carries a suffix after it;
                // every row with that prefix is clicked.
                if (String.valueOf(list.getAdapter().getItem(i)).startsWith(name)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
    }

    private static void done(SelectUserActivity picker) {
        picker.findViewById(R.id.btn_select_done).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsTheMembersUnderTheTitleFromTheUri() throws Exception {
        open("&title=" + Uri.encode("项目二组的成员"));
        // The host's row carries the host suffix and comes first.
        assertEquals(List.of("张三（群主）", "李四"), rows());
        assertEquals("项目二组的成员", ((TextView) activity.findViewById(R.id.top_bar_title)).getText().toString());
    }

    @Test
    public void addsMembersChosenInThePicker() throws Exception {
        open("");
        SelectUserActivity picker = picker();
        pick(picker, "赵六");
        done(picker);
        // Waits for both the refresh event and the new row, since either may arrive later than the
        // other.
        await(() -> !events.isEmpty() && rows().contains("赵六"));
        assertTrue(group.members.contains(im.key("zhaoliu")));
        assertEquals("refresh", events.get(0).action);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void membersThatFailToLoadOnAddOpenNoPickerAndCrashNothing() throws Exception {
        // what the device would end the app for
        List<Throwable> uncaught = new ArrayList<>();
        // Uncaught exceptions on this thread are collected here instead of ending the run. The
        // handler is cleared again before asserting that none came.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        open("");
        // The route changes after open, so the screen loads normally and only the member fetch
        // triggered by add fails.
        server.route(EmobileIm.API + "group/getMembers", (body, exchange) -> EmobileServer.fail(500, "down"));
        activity.findViewById(R.id.btn_add_member).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(List.of(), uncaught);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFullGroupOnlyToasts() throws Exception {
        // maxNum 2 equals the current member count, so add only toasts and never opens the picker.
        group.maxNum = 2;
        open("");
        activity.findViewById(R.id.btn_add_member).performClick();
        await(() -> "超过人数上限".equals(toast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTapOpensTheMembersCardExceptInSelectMode() throws Exception {
        open("");
        ListView list = activity.findViewById(R.id.lv_group_member);
        // Position 1 is lisi, the row after the host. The card url carries the tenant key as cid
        // and lisi's employee id as uid.
        list.performItemClick(null, 1, 1);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(server.url + "/mobile/em/userCard?cid=" + server.tenantKey + "&uid=" + server.users.get("lisi").getString("employeeId"),
                card.getStringExtra(WebViewActivity.EXTRA_URL));

        // Reopened with selectMode=true, the same tap must start nothing.
        open("&selectMode=true");
        ((ListView) activity.findViewById(R.id.lv_group_member)).performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hostSeesTheBatchIconAndRemovePlainMemberNeither() throws Exception {
        open("");
        await(() -> topBarIcon() == R.drawable.im_batch_subscribe);
        assertTrue(button(R.id.btn_remove_member));

        // Signing lisi in makes the viewer a plain member; the screen is reopened to take that up.
        ImSession.signIn(server, "lisi");
        open("");
        await(() -> button(R.id.btn_add_member));
        // With no title in the uri, the default title shows.
        assertEquals("群成员", ((TextView) activity.findViewById(R.id.top_bar_title)).getText().toString());
        assertEquals(0, topBarIcon());
        assertFalse(button(R.id.btn_remove_member));
        // the host lets only host and admins invite: the switch's notice hides add
        im.setSwitch(im.key("zhangsan"), group.id, EmobileIm.MANAGE_INVITE, 1);
        await(() -> !button(R.id.btn_add_member));
    }

    @Test
    public void noticesFromTheServerRefreshTheScreen() throws Exception {
        open("");
        // Each IM call sends a notice that the open screen applies without being reopened. invite
        // adds zhaoliu, exit drops lisi, and setAdmin puts the admin suffix on zhaoliu's row.
        im.invite(im.key("lisi"), group.id, List.of(im.key("zhaoliu")), false);
        await(() -> rows().contains("赵六"));
        im.exit(im.key("lisi"), group.id);
        await(() -> !rows().contains("李四"));
        im.setAdmin(im.key("zhangsan"), group.id, im.key("zhaoliu"), true);
        await(() -> rows().contains("赵六（管理员）"));
    }

    @Test
    public void aBigGroupAsksThenInvitesForConsent() throws Exception {
        // agreeAbove 2 with 2 members already, so adding first asks for confirmation and then only
        // sends an invitation that needs the invitee's consent.
        group.agreeAbove = 2;
        open("");
        SelectUserActivity picker = picker();
        pick(picker, "赵六");
        done(picker);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前群聊人数较多，对方同意邀请后才会进入群聊，现在邀请？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "已发送邀请，等待对方同意".equals(toast()));
        // invitations maps the invitee to the inviter. Membership and refresh events wait for the
        // invitee's consent.
        assertEquals(im.key("zhangsan"), group.invitations.get(im.key("zhaoliu")));
        assertFalse(group.members.contains(im.key("zhaoliu")));
        assertTrue(events.isEmpty());
        // the invitee consents: the notice brings the new member
        im.acceptInvite(im.key("zhaoliu"), group.id);
        await(() -> rows().contains("赵六"));
    }

    @Test
    public void aRefusedInvitationShowsTheServersReason() throws Exception {
        // With outerJoin false, the server refuses the external pick and its reason becomes the
        // toast.
        group.outerJoin = false;
        open("");
        SelectUserActivity picker = picker();
        pick(picker, "王五");
        done(picker);
        await(() -> "该群不允许外部人员加入".equals(toast()));
        assertEquals(2, group.members.size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void pickedUsersBeyondTheMaximumAreNotInvited() throws Exception {
        // maxNum 3 with 2 members. Picking two new users makes 4, over the limit, so nobody is
        // invited.
        group.maxNum = 3;
        open("");
        SelectUserActivity picker = picker();
        // the members are hidden in the picker, so it counts the new ones only
        pick(picker, "赵六", "王五");
        done(picker);
        await(() -> "超过人数上限".equals(toast()));
        assertEquals(2, group.members.size());
    }

    @Test
    public void withFlag4ThePickerShowsMembersFixedAndStopsAtTheMaximum() throws Exception {
        server.addUser("sunqi", "123456", "孙七");
        // Flag 4 lists the current members in the picker as fixed, and the picker caps checked
        // rows at maxNum.
        group.mask |= 4;
        group.maxNum = 3;
        open("");
        SelectUserActivity picker = picker();
        ListView list = picker.findViewById(R.id.lv_select_user);
        pick(picker, "李四");
        // Tapping the fixed lisi leaves exactly one checked row.
        assertEquals(1, list.getCheckedItemCount());
        pick(picker, "赵六", "王五", "孙七");
        // Of the three new names, only enough to reach 3 checked rows are taken; the rest get the
        // maximum toast.
        assertEquals(3, list.getCheckedItemCount());
        assertEquals("最多选择 3 人", toast());
        done(picker);
        // the members come back from the picker and only the new ones are invited: 4 then
        await(() -> "超过人数上限".equals(toast()));
        assertEquals(2, group.members.size());
    }

    @Test
    public void theHostRemovesAMember() throws Exception {
        open("");
        await(() -> button(R.id.btn_remove_member));
        // Remove switches the list so that tapping a row removes that member; position 1 is lisi.
        activity.findViewById(R.id.btn_remove_member).performClick();
        ((ListView) activity.findViewById(R.id.lv_group_member)).performItemClick(null, 1, 1);
        await(() -> !rows().contains("李四") && !events.isEmpty());
        assertFalse(group.members.contains(im.key("lisi")));
    }

    @Test
    public void theBatchIconTogglesSelection() throws Exception {
        open("");
        await(() -> topBarIcon() == R.drawable.im_batch_subscribe);
        // The icon switches between batch and close, and the list is in multiple choice while
        // close shows.
        activity.findViewById(R.id.top_bar_right1).performClick();
        assertEquals(R.drawable.im_close, topBarIcon());
        ListView list = activity.findViewById(R.id.lv_group_member);
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, list.getChoiceMode());
        activity.findViewById(R.id.top_bar_right1).performClick();
        assertEquals(R.drawable.im_batch_subscribe, topBarIcon());
    }

    @Test
    public void aLockedGroupOffersNeitherAddNorRemove() throws Exception {
        // FROZEN hides both add and remove, while the batch icon still appears.
        group.mask |= EmobileIm.FROZEN;
        open("");
        await(() -> topBarIcon() == R.drawable.im_batch_subscribe);
        assertFalse(button(R.id.btn_add_member));
        assertFalse(button(R.id.btn_remove_member));
    }
}

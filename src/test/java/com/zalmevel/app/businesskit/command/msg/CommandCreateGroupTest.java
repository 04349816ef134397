/*
 * Drives the createGroup bridge command the way a page would. setUp signs zhangsan in on a newly
 * started EmobileServer that has an extra user. create calls createGroup through WebPage and opens
 * the SelectUserActivity it starts. The test reads or taps rows and clicks done, and answer polls
 * the page for its reply. The EmobileIm state is then checked for the group or single chat that
 * was made. Rows are matched by their adapter items' string form.
 */
package com.zalmevel.app.businesskit.command.msg;

import static com.zalmevel.app.ImSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.dortatra.ccpm.stub.EmobileIm;
import com.dortatra.ccpm.stub.EmobileServer;
import com.zalmevel.app.ImSession;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity;
import com.zalmevel.app.web.WebPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Plays the page: it calls createGroup over the bridge, the user chooses in the picker, the page reads the answer. */
@RunWith(RobolectricTestRunner.class)
public class CommandCreateGroupTest {
    private EmobileServer server;
    private EmobileIm im;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        server = EmobileServer.at(EmobileServer.start());
        server.addUser("zhaoliu", "123456", "赵六");
        im = server.im;
        ImSession.signIn(server, "zhangsan");
        page = new WebPage();
    }

    private String id(String account) throws Exception {
        return server.users.get(account).getString("employeeId");
    }

    /** Calls createGroup and opens the picker it starts. */
    private SelectUserActivity create(String data) throws Exception {
        // createGroup gives no synchronous answer; the result arrives later through page.answer.
        assertNull(page.call("createGroup", data));
        await(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, intent).setup().get();
        // The picker fills its list asynchronously, so wait for the adapter before reading rows.
        await(() -> list(picker).getAdapter() != null);
        return picker;
    }

    private static ListView list(SelectUserActivity picker) {
        return picker.findViewById(R.id.lv_select_user);
    }

    private static List<String> checked(SelectUserActivity picker) {
        ListView list = list(picker);
        // getCheckedItemPositions holds only positions that have been set; get(i) returns false
        // for any others.
        SparseBooleanArray positions = list.getCheckedItemPositions();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (positions.get(i)) {
                names.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        }
        return names;
    }

    private static void tap(SelectUserActivity picker, String row) {
        ListView list = list(picker);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.equals(list.getAdapter().getItem(i))) {
                // Clicking a checked row unchecks it, which twoUsersMakeAGroup relies on. A text
                // that matches no row taps nothing.
                list.performItemClick(null, i, i);
            }
        }
    }

    private JSONObject answer() throws Exception {
        // page.answer can throw a checked exception, which the lambda cannot, so it is rethrown as
        // AssertionError and the wait fails at once.
        await(() -> {
            try {
                return page.answer() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return page.answer();
    }

    @Test
    public void twoUsersMakeAGroup() throws Exception {
        // users holds ids separated by commas with an empty entry between them. toExternal has one
        // entry with uid and openid and one with openid only. Only three rows come preselected:
        // the two users and one external contact.
        SelectUserActivity picker = create("{\"members\":{\"users\":\"" + id("lisi") + ",," + id("zhaoliu")
                + "\",\"toExternal\":[{\"uid\":\"9001\",\"openid\":\"o-9001\"},{\"openid\":\"o-none\"}]}}");
        assertEquals(List.of("李四", "赵六", "王五（合作伙伴）"), checked(picker));
        // Unchecking the external contact leaves the two users, so the group holds the host plus
        // exactly those two.
        tap(picker, "王五（合作伙伴）");
        picker.findViewById(R.id.btn_select_done).performClick();
        JSONObject answer = answer();
        assertEquals(0, answer.getInt("errCode"));
        // type 2 with a gid is the group answer; a single pick gives type 1 with a uid instead.
        assertEquals(2, answer.getInt("type"));
        EmobileIm.Group group = im.groups.get(Long.parseLong(answer.getString("gid")));
        assertEquals(im.key("zhangsan"), group.host);
        assertEquals(Set.of(im.key("zhangsan"), im.key("lisi"), im.key("zhaoliu")), group.members);
    }

    @Test
    public void oneUserOpensASingleChat() throws Exception {
        SelectUserActivity picker = create("{\"members\":{\"users\":\"" + id("lisi") + "\"}}");
        assertEquals(List.of("李四"), checked(picker));
        picker.findViewById(R.id.btn_select_done).performClick();
        JSONObject answer = answer();
        assertEquals(1, answer.getInt("type"));
        assertEquals(id("lisi"), answer.getString("uid"));
        // The single chat is recorded as the host's key, then >, then the peer's key.
        assertTrue(im.chats.contains(im.key("zhangsan") + ">" + im.key("lisi")));
    }

    @Test
    public void aLaterCallKeepsNoEarlierSelection() throws Exception {
        SelectUserActivity picker = create("{\"members\":{\"users\":\"" + id("lisi") + "\"}}");
        // The first picker is finished and createGroup is called with empty data; nothing may be
        // checked in the new picker.
        picker.finish();
        picker = create("{}");
        assertTrue(checked(picker).isEmpty());
    }

    @Test
    public void aRefusedCreationToastsAndAnswersNothing() throws Exception {
        SelectUserActivity picker = create("{\"members\":{\"users\":\"" + id("lisi") + "," + id("zhaoliu") + "\"}}");
        // Clearing the server's sessions makes the signed-in user unknown, so creation is refused
        // with the not-logged-in toast and the page gets no answer.
        server.sessions.clear();
        picker.findViewById(R.id.btn_select_done).performClick();
        await(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page.answer());
        assertEquals(1, im.groups.size());
    }
}

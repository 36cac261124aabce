/*
 * Drives the chat screens end to end under Robolectric: the signed-in user's app runs as built,
 * while the other user's app is imitated by posting to the local backend over HTTP and writing the
 * same Firebase paths its code writes. The backend prints each push it sends; setUp tees
 * System.out so those lines collect in pushes, which tests search or replay into
 * MyFirebaseMessagingService. Screens are followed by taking the next started intent and building
 * its activity with the lifecycle the system would give, and asynchronous results are awaited
 * through TestSupport.waitFor. Each test picks its own user ids, so server and database records
 * keyed by user stay apart between tests.
 */
package com.welreno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.welreno.app.activities.ChatListActivity;
import com.welreno.app.activities.ChatRoomActivity;
import com.welreno.app.activities.OpponentUserProfileScreen;
import com.welreno.app.activities.QuizAndMatchingUserActivity;
import com.welreno.app.adapters.ChatListHeaderAdapter;
import com.welreno.app.service.MyFirebaseMessagingService;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SessionManager;
import com.welreno.backend.BackendServer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The chat list, accepting a match, chatting, photos, a match's profile, ending a chat, pushes. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Static, so it lives across tests and is never cleared; readers either take the last push to
     * one device or search for text that a single test sends.
     */
    private static final StringBuffer pushes = new StringBuffer();
    private BackendServer server;
    /**
     * The id of the first user made in this test; JUnit builds a new instance for every test
     * method, so it starts null each time.
     */
    private String me;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        // setUp runs before every test but System.out is process-wide; wrapping only once keeps
        // each push from being recorded twice by nested tees.
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
    }

    /** Keeps the pushes the backend replacement prints ("Push to <device>: {...}"). */
    private static class Tee extends PrintStream {
        Tee(PrintStream out) {
            // Autoflush is on, so each printed line reaches the real output at once.
            super(out, true);
        }

        @Override
        public void println(String x) {
            // Only println(String) is overridden, so only pushes printed through that overload are
            // recorded.
            if (x.startsWith("Push to ")) {
                pushes.append(x).append('\n');
            }
            super.println(x);
        }
    }

    // ---- the backend replacement, as the users' apps use it ----

    private static JSONObject post(String action, JSONObject body) throws Exception {
        // Reads WebServices.SlinderBaseUrl on every call, so a test that points it elsewhere must
        // set server.baseUrl() back before the next post.
        HttpURLConnection c = (HttpURLConnection) new URL(WebServices.SlinderBaseUrl + action).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the JSON as its body.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter makes next() return the whole body as one token; a non-2xx
            // answer makes getInputStream throw instead.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** A user with a name, birthday and picture; the first one made is the one signed in here. */
    private String user(String id, String name) throws Exception {
        // Each user gets device_id "dev-" plus the id, which is the tag deliverPush looks for in
        // the push log.
        post(WebServices.login, new JSONObject().put("user_fb_id", id).put("access_token", "t").put("device_id", "dev-" + id));
        post(WebServices.save_user_profile, new JSONObject().put("user_fb_id", id).put("user_name", name)
                .put("dob", "1990-1-2").put("work", "Nurse").put("height", "5.9"));
        // The picture path is written straight into the server's user record, with no upload.
        server.users.get(id).put("profile_pic", "u/" + id + "/pic.png");
        // Only the first user becomes the session user; the session values below are those of a
        // completed sign-up.
        if (me == null) {
            me = id;
            SessionManager s = session();
            s.setFacebookId(id);
            s.setFirsName(name);
            s.setPPic("u/" + id + "/pic.png");
            s.setSignedUp(true);
            s.setActivities("Running,Cycling,Hiking,Tennis");
            s.setLookingFor("male");
            s.setIamhereto("date");
            s.setBrainType("complete");
            s.setMatchingTutPlay(false);
        }
        return id;
    }

    /** Both like each other; the match was made hoursAgo hours ago. */
    private void match(String a, String b, int hoursAgo) throws Exception {
        // Two requests, one each way, make the like mutual.
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", a).put("receiving_user_fb_id", b));
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", b).put("receiving_user_fb_id", a));
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The L makes the product a long; the time is written in GMT over the server's own stamp,
        // so hoursAgo 24 dates the match 86,400,000 ms back.
        String on = gmt.format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
        pair(a, b).put("match_created_on", on);
    }

    private JSONObject pair(String a, String b) {
        // Match keys put the smaller id first: for c22meg and c22bob the key is "c22bob>c22meg".
        // Returns null once a match is gone.
        return server.matches.get(a.compareTo(b) < 0 ? a + ">" + b : b + ">" + a);
    }

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    // ---- the Firebase stand-in ----

    private static String str(String path) throws Exception {
        // String.valueOf turns a missing node into "null", so equality waits just keep failing
        // until a value is written.
        return String.valueOf(TestSupport.firebase(path));
    }

    /** What the other user's app writes when it sends text to "to" (ChatRoomActivity.sendUserMessage). */
    private static void say(String from, String name, String to, String text, int unread) {
        // Twelve-hour time with AM or PM, in GMT.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        Map<String, Object> theirs = new HashMap<>();
        theirs.put("profilePic", "u/" + from + "/pic.png");
        theirs.put("senderName", name);
        theirs.put("senderId", from);
        theirs.put("text", text);
        theirs.put("time", f.format(new Date()));
        // Copied before the unread fields are added, so both copies share sender, text and time:
        // the receiver's copy is unread with the given count, the sender's copy is read.
        Map<String, Object> mine = new HashMap<>(theirs);
        theirs.put("unread", "0");
        theirs.put("unread_count", "0");
        mine.put("unread", "1");
        mine.put("unread_count", "" + unread);
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // The receiver's copies go first, under messages/<to>/<to>_<from> and the receiver's
        // friend entry for the sender; the sender's own copies follow with the ids swapped.
        db.getReference("messages").child(to).child(to + "_" + from).push().setValue(mine);
        db.getReference("users").child(to).child("friends").child(from).child("lastMessage").setValue(mine);
        db.getReference("messages").child(from).child(from + "_" + to).push().setValue(theirs);
        db.getReference("users").child(from).child("friends").child(to).child("lastMessage").setValue(theirs);
    }

    /** A match accepted earlier: permanent on the server, friends both ways in Firebase (ChatListHeaderAdapter). */
    private void friends(String a, String aName, String b, String bName) throws Exception {
        post(WebServices.moveusertopermanent, new JSONObject().put("user1_fb_id", a).put("user2_fb_id", b));
        // Each row is {owner, friend, friend's name}, so both users end up with an entry for the
        // other.
        for (String[] e : new String[][] {{a, b, bName}, {b, a, aName}}) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("id", e[1]);
            entry.put("name", e[2]);
            entry.put("profilePic", "u/" + e[1] + "/pic.png");
            FirebaseDatabase.getInstance().getReference("users/" + e[0] + "/friends/" + e[1]).setValue(entry);
        }
    }

    // ---- screens ----

    /**
     * Follows the screen started last (skipping system requests such as the location permission's), with the
     * lifecycle the system gives both screens.
     */
    private static ActivityController<?> open(ActivityController<?> from) {
        Intent intent;
        do {
            // Intents without a component are implicit system requests and are skipped; the first
            // explicit one names the screen to open.
            intent = shadowOf(from.get()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull(from.get().getClass().getSimpleName() + " started nothing", intent);
        ActivityController<?> to = Robolectric.buildActivity(TestSupport.activityClass(intent), intent);
        // The same order as a real screen switch: the old screen pauses, the new one is created,
        // started and resumed, and only then the old one stops.
        from.pause();
        to.setup();
        from.stop();
        return to;
    }

    /** Waits until the screen has started another (a chat opens once the server has answered). */
    private static void awaitStart(ActivityController<?> from) throws Exception {
        TestSupport.waitFor(() -> {
            // Peeks so the screen stays queued for open; an implicit intent at the head is
            // removed, since it would otherwise hide the screen started after it and the wait
            // would never end.
            Intent next = shadowOf(from.get()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(from.get()).getNextStartedActivity(); // a system request, as open skips it
            }
            return next != null && next.getComponent() != null;
        });
    }

    /** The top screen finished itself; the one under it comes back. */
    private static void back(ActivityController<?> top, ActivityController<?> under) {
        assertTrue(top.get().isFinishing());
        // The top pauses, the screen under it restarts and resumes, and then the top stops and is
        // destroyed.
        top.pause();
        under.restart().resume();
        top.stop().destroy();
    }

    /** The chat list, opened as the app does: from the logo of the cards screen a signed-in user lands on. */
    private ActivityController<?> chatList(int headers) throws Exception {
        // The extra from=splash opens the cards screen the way it opens after the splash screen.
        ActivityController<QuizAndMatchingUserActivity> cards = Robolectric.buildActivity(QuizAndMatchingUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuizAndMatchingUserActivity.class).putExtra("from", "splash")).setup();
        cards.get().findViewById(R.id.logo_s_img).performClick();
        ActivityController<?> list = open(cards);
        assertTrue(list.get() instanceof ChatListActivity);
        // Waits until the header holds the expected number of new matches, for example 2 when two
        // matches are still temporary.
        TestSupport.waitFor(() -> header(list).getChildCount() == headers);
        return list;
    }

    private static RecyclerView header(ActivityController<?> list) {
        return list.get().findViewById(R.id.rcv_chat_list_header);
    }

    private static View headerItem(ActivityController<?> list, String name) {
        RecyclerView h = header(list);
        for (int i = 0; i < h.getChildCount(); i++) {
            // Matches on the shown name; with no such item this returns null and the caller's
            // performClick fails.
            if (((TextView) h.getChildAt(i).findViewById(R.id.cv_header_name_chat_list)).getText().toString().equals(name)) {
                return h.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> headerNames(ActivityController<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < header(list).getChildCount(); i++) {
            names.add(((TextView) header(list).getChildAt(i).findViewById(R.id.cv_header_name_chat_list)).getText().toString());
        }
        return names;
    }

    /** Conversation rows of the chat list: "name: last message". */
    private static List<String> rows(ActivityController<?> list) {
        RecyclerView rv = list.get().findViewById(R.id.rcv_chat_list);
        List<String> out = new ArrayList<>();
        // Counting starts at child 1, so child 0 of this list is never returned as a conversation.
        for (int i = 1; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txt_user_name_chat_content)).getText() + ": "
                    + ((TextView) rv.getChildAt(i).findViewById(R.id.txt_message_chat_content)).getText());
        }
        return out;
    }

    /** Accepts a new match from the list's header and returns its chat. */
    private ActivityController<?> accept(ActivityController<?> list, String name) throws Exception {
        headerItem(list, name).performClick();
        awaitStart(list);
        ActivityController<?> room = open(list);
        assertTrue(room.get() instanceof ChatRoomActivity);
        return room;
    }

    /** Chat rows: "me: text" or "them: text", "photo" for a shown photo. */
    private static List<String> chat(ActivityController<?> room) {
        RecyclerView rv = room.get().findViewById(R.id.recycler_group_chat);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            boolean photo = row.findViewById(R.id.image_url_preview_main).getVisibility() == View.VISIBLE;
            // Rows held by a view holder whose class name starts with "Sender" are this user's;
            // every other row counts as the match's.
            out.add((rv.getChildViewHolder(row).getClass().getSimpleName().startsWith("Sender") ? "me: " : "them: ")
                    + (photo ? "photo" : ((TextView) row.findViewById(R.id.text_group_chat_message)).getText()));
        }
        return out;
    }

    private static void type(ActivityController<?> room, String text) {
        ((EditText) room.get().findViewById(R.id.edittext_group_chat_message)).setText(text);
    }

    private static void send(ActivityController<?> room, String text) {
        type(room, text);
        room.get().findViewById(R.id.button_group_chat_send).performClick();
    }

    /** The dialogs the screen has shown so far with this message. */
    private static List<Dialog> shown(ActivityController<?> on, String msg) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(R.id.msg);
            Context c = d.getContext();
            // A dialog's context may wrap the activity, a theme wrapper for one; unwrapping lets
            // only dialogs of the given screen through.
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == on.get() && v instanceof TextView && ((TextView) v).getText().toString().equals(msg)) {
                out.add(d);
            }
        }
        return out;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Delivers the last push the backend replacement sent to this user's device, as the Messaging stand-in does. */
    private static void deliverPush(String to) throws Exception {
        String all = pushes.toString(), tag = "Push to dev-" + to + ": ";
        // lastIndexOf takes the newest push to that device, since the log keeps pushes from every
        // test.
        int at = all.lastIndexOf(tag);
        // The JSON runs from just after the tag to the end of that line, so "Push to dev-c31meg:
        // {...}" yields the braces and their content.
        JSONObject data = new JSONObject(all.substring(at + tag.length(), all.indexOf('\n', at)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        for (java.util.Iterator<String> k = data.keys(); k.hasNext(); ) {
            String key = k.next();
            // Every data value is put on the service intent as a string extra under its own key.
            intent.putExtra(key, data.getString(key));
        }
        // create followed by startCommand runs the service as if the system had delivered the
        // message.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** What the other user's app asks the server for after a message (ChatRoomActivity.sendChatMessage). */
    private static void chatPush(String from, String to, String message) throws Exception {
        // badge_count "3" is the value chatPushOpensTheChat later expects from getMyLastCount.
        post(WebServices.sendchatmessage, new JSONObject().put("sender_fb_id", from).put("receiver_fb_id", to)
                .put("message", message).put("badge_count", "3"));
    }

    private static void inBackground(boolean background) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        RunningAppProcessInfo app = new RunningAppProcessInfo();
        // CACHED importance counts as background and FOREGROUND as in front; the process list
        // holds only this app's package.
        app.importance = background ? RunningAppProcessInfo.IMPORTANCE_CACHED
                : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        app.pkgList = new String[] {RuntimeEnvironment.getApplication().getPackageName()};
        shadowOf(am).setProcesses(Collections.singletonList(app));
    }

    private static int progress(View headerItem) throws Exception {
        // The ring's value is taken from its private progress field by reflection.
        java.lang.reflect.Field f = headerItem.findViewById(R.id.solid_progress).getClass().getDeclaredField("progress");
        f.setAccessible(true);
        return (Integer) f.get(headerItem.findViewById(R.id.solid_progress));
    }

    // ---- the jobs ----

    /** New matches with their 48-hour ring, the one past 72 hours declined, and the conversations. */
    @Test
    public void chatListShowsNewMatchesAndConversations() throws Exception {
        String meg = user("c22meg", "Meg"), bob = user("c22bob", "Bob"), cy = user("c22cy", "Cy"),
                dee = user("c22dee", "Dee"), eve = user("c22eve", "Eve");
        // Match ages: 0 hours gives an empty ring, 24 hours half of 48, 73 hours is past 72 and
        // gets declined; the 100-hour match is made permanent by friends and so stays out of the
        // header.
        match(meg, bob, 0);
        match(meg, cy, 24);
        match(meg, eve, 73);
        match(meg, dee, 100);
        friends(meg, "Meg", dee, "Dee");
        // One unread message from the friend becomes the only conversation row.
        say(dee, "Dee", meg, "See you at the track", 1);

        ActivityController<?> list = chatList(2);
        assertEquals(Arrays.asList("Bob", "Cy"), headerNames(list));
        assertEquals(0, progress(headerItem(list, "Bob")));
        // 24 of 48 hours is 50 percent.
        assertEquals(50, progress(headerItem(list, "Cy")));
        assertNull(pair(meg, eve));
        // Declines are stored under the same sorted key as matches.
        assertTrue(server.declines.contains(meg.compareTo(eve) < 0 ? meg + ">" + eve : eve + ">" + meg));
        assertEquals(Arrays.asList("Dee: See you at the track"), rows(list));
    }

    /** Accepting a new match from the header makes it permanent, friends both ways, and opens its chat. */
    @Test
    public void acceptNewMatchOpensItsChat() throws Exception {
        String meg = user("c23meg", "Meg"), bob = user("c23bob", "Bob"), cy = user("c23cy", "Cy");
        match(meg, bob, 2);
        match(meg, cy, 1);
        ActivityController<?> list = chatList(2);
        // This first click is extra; accept clicks again, and the adapter's count must still read
        // 0 after both.
        headerItem(list, "Bob").performClick(); // tapped twice before the header is laid out again
        ActivityController<?> room = accept(list, "Bob");
        assertEquals(Arrays.asList("Cy"), headerNames(list));
        java.lang.reflect.Field counted = ChatListHeaderAdapter.class.getDeclaredField("count");
        counted.setAccessible(true);
        assertEquals(0, counted.getInt(header(list).getAdapter())); // no tap keeps counting the users
        assertEquals("Bob", ((TextView) room.get().findViewById(R.id.header_oppo_name)).getText().toString());
        assertEquals("permanent", pair(meg, bob).getString("state"));
        assertEquals("temporary", pair(meg, cy).getString("state"));
        assertEquals("Bob", str("users/" + meg + "/friends/" + bob + "/name"));
        assertEquals("Meg", str("users/" + bob + "/friends/" + meg + "/name"));
        assertFalse(room.get().isFinishing());
        room.get().onBackPressed();
        back(room, list);
        TestSupport.waitFor(() -> rows(list).size() == 1 && header(list).getChildCount() == 1);
        assertEquals(Arrays.asList("Cy"), headerNames(list));
        WebServices.SlinderBaseUrl = "http://127.0.0.1:1/web-services/index.php?"; // Cy's match cannot be saved
        headerItem(list, "Cy").performClick();
        // The failed save shows the no-internet alert on the list; the base URL is set back right
        // after so later requests reach the server.
        TestSupport.waitFor(() -> shown(list, list.get().getString(R.string.INTERNETALERT)).size() == 1);
        WebServices.SlinderBaseUrl = server.baseUrl();
        // Drains every started screen and checks none is the chat with the unsaved match.
        for (Intent i; (i = shadowOf(list.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(cy, i.getStringExtra("oppid"));
        }
        assertNull(TestSupport.firebase("users/" + meg + "/friends/" + cy));
    }

    /** Text both ways, the empty message, typing, read marks and the push request. */
    @Test
    public void chatWithAMatch() throws Exception {
        String meg = user("c24meg", "Meg"), bob = user("c24bob", "Bob");
        match(meg, bob, 1);
        ActivityController<?> room = accept(chatList(1), "Bob");
        // One typed character marks this user as typing, under typingIndicator/<match>_<me>/<me>.
        type(room, "H");
        assertEquals("true", str("typingIndicator/" + bob + "_" + meg + "/" + meg));
        send(room, "Hi Bob");
        send(room, "Free on Sunday?");
        TestSupport.waitFor(() -> chat(room).size() == 2 && pushes.toString().contains("Free on Sunday?"));
        // The extra 200 ms lets pending work finish before the push and typing checks.
        TestSupport.run(200);
        assertTrue(pushes.toString().contains("Push to dev-" + bob + ": {\"type\":\"chat\",\"message\":\"Hi Bob\""));
        assertNull(TestSupport.firebase("typingIndicator/" + bob + "_" + meg));
        // Two texts sent, so the match's copy counts 2 unread.
        assertEquals("2", str("users/" + bob + "/friends/" + meg + "/lastMessage/unread_count"));
        assertEquals("1", str("users/" + bob + "/friends/" + meg + "/lastMessage/unread"));

        // Empty text disables send; the click after it must add no message, which the count of 3
        // below confirms: two sent and one received.
        type(room, "");
        assertFalse(room.get().findViewById(R.id.button_group_chat_send).isEnabled());
        room.get().findViewById(R.id.button_group_chat_send).performClick();

        // The match starts typing, which shows the typing loader in this chat.
        FirebaseDatabase.getInstance().getReference("typingIndicator/" + meg + "_" + bob + "/" + bob).setValue(true);
        TestSupport.waitFor(() -> room.get().findViewById(R.id.loader_gif).getVisibility() == View.VISIBLE);
        say(bob, "Bob", meg, "Sure, 10am", 1);
        TestSupport.waitFor(() -> chat(room).size() == 3);
        assertEquals(Arrays.asList("me: Hi Bob", "me: Free on Sunday?", "them: Sure, 10am"), chat(room));
        // Showing the received message sets this user's copy to read.
        TestSupport.waitFor(() -> "0".equals(str("users/" + meg + "/friends/" + bob + "/lastMessage/unread")));
        assertEquals(3, ((Map<?, ?>) TestSupport.firebase("messages/" + meg + "/" + meg + "_" + bob)).size());
    }

    /** A camera photo goes through the Storage stand-in to both copies and shows in the chat and the list. */
    @Test
    public void sendACameraPhoto() throws Exception {
        String meg = user("c25meg", "Meg"), bob = user("c25bob", "Bob");
        match(meg, bob, 1);
        ActivityController<?> list = chatList(1);
        ActivityController<?> room = accept(list, "Bob");
        // With the permission granted, the upload button starts the camera intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        room.get().findViewById(R.id.button_group_chat_upload).performClick();
        Intent camera = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        // The result carries a bitmap in the "data" extra, the form a thumbnail capture returns.
        shadowOf(room.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        TestSupport.waitFor(() -> chat(room).size() == 1 && pushes.toString().contains("\"message\":\"photo\""));
        assertEquals(Arrays.asList("me: photo"), chat(room));

        String url = str("users/" + bob + "/friends/" + meg + "/lastMessage/photoURL");
        assertTrue(url.startsWith("gs://"));
        File stored = FirebaseStorage.getInstance().getReferenceFromUrl(url);
        assertTrue(stored.length() > 0);
        assertEquals("1", str("users/" + bob + "/friends/" + meg + "/lastMessage/unread_count"));
        // A second photo at once is stored beside the first, not over it.
        shadowOf(room.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        TestSupport.waitFor(() -> chat(room).size() == 2);
        File second = FirebaseStorage.getInstance().getReferenceFromUrl(str("users/" + bob + "/friends/" + meg + "/lastMessage/photoURL"));
        assertNotEquals(stored, second);
        assertTrue(stored.exists() && second.exists());
        room.get().onBackPressed();
        back(room, list);
        // A photo appears in the list row as the text "photo".
        TestSupport.waitFor(() -> rows(list).equals(Arrays.asList("Bob: photo")));
    }

    /** The match's profile from the chat's name; back in the chat its picture is still known. */
    @Test
    public void viewAMatchsProfile() throws Exception {
        String meg = user("c26meg", "Meg"), bob = user("c26bob", "Bob");
        match(meg, bob, 1);
        ActivityController<?> room = accept(chatList(1), "Bob");
        room.get().findViewById(R.id.name_container).performClick();
        ActivityController<?> profile = open(room);
        assertTrue(profile.get() instanceof OpponentUserProfileScreen);
        TextView name = profile.get().findViewById(R.id.userName);
        // The name text begins with the name, a comma and a space once the profile has loaded; the
        // age follows.
        TestSupport.waitFor(() -> name.getText().toString().startsWith("Bob, "));
        assertEquals("Nurse", ((TextView) profile.get().findViewById(R.id.work)).getText().toString());
        profile.get().onBackPressed();
        back(profile, room);
        // After returning, the session still holds the match's id and picture for the chat.
        assertEquals("u/" + bob + "/pic.png", session().getOppoPPic());
        assertEquals(bob, session().getOpponentFacebookId());
    }

    /** Report, block or delete a conversation from the chat's options; each chat is gone on both sides. */
    @Test
    public void reportBlockOrDeleteEndsTheConversation() throws Exception {
        String meg = user("c27meg", "Meg"), bob = user("c27bob", "Bob"), cy = user("c27cy", "Cy"), dee = user("c27dee", "Dee");
        match(meg, bob, 1);
        match(meg, cy, 1);
        match(meg, dee, 1);
        ActivityController<?> list = chatList(3);
        ActivityController<?> room = accept(list, "Bob");
        // One message first, so there are messages on both sides for the report to remove.
        send(room, "Hello");
        TestSupport.waitFor(() -> chat(room).size() == 1);
        TestSupport.run(100);
        room.get().findViewById(R.id.reportuser).performClick();
        // Options dialog, then report, then the reason; the chosen reason's text is what the
        // server stores.
        click(ShadowDialog.getLatestDialog(), R.id.txt_report);
        click(ShadowDialog.getLatestDialog(), R.id.txt_inappropriate_msg);
        TestSupport.waitFor(() -> room.get().isFinishing());
        // The newest report carries the chosen reason.
        assertEquals("Inappropriate messages", server.reports.get(server.reports.size() - 1).getString("reason"));
        assertNull(TestSupport.firebase("users/" + meg + "/friends/" + bob));
        assertNull(TestSupport.firebase("users/" + bob + "/friends/" + meg));
        assertNull(TestSupport.firebase("messages/" + bob + "/" + bob + "_" + meg));
        assertNull(TestSupport.firebase("messages/" + meg + "/" + meg + "_" + bob));
        back(room, list);

        ActivityController<?> room2 = accept(list, "Cy");
        room2.get().findViewById(R.id.reportuser).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.txt_block);
        assertEquals("Are you sure you want to block this user?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        click(ShadowDialog.getLatestDialog(), R.id.ok);
        assertTrue(room2.get().isFinishing());
        // Block keys are directional, blocker first, unlike the sorted match keys.
        TestSupport.waitFor(() -> server.blocks.contains(meg + ">" + cy));
        assertNull(TestSupport.firebase("users/" + cy + "/friends/" + meg));
        back(room2, list);

        ActivityController<?> room3 = accept(list, "Dee");
        room3.get().findViewById(R.id.reportuser).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.txt_dlt_con);
        click(ShadowDialog.getLatestDialog(), R.id.ok);
        assertTrue(room3.get().isFinishing());
        // Deleting removes the match from the server altogether.
        TestSupport.waitFor(() -> pair(meg, dee) == null);
        assertNull(TestSupport.firebase("users/" + dee + "/friends/" + meg));
    }

    /** A chat push while the app is in the background shows a notification that opens that chat. */
    @Test
    public void chatPushOpensTheChat() throws Exception {
        String meg = user("c31meg", "Meg"), bob = user("c31bob", "Bob");
        match(meg, bob, 1);
        // Already friends, so the push belongs to a running conversation.
        friends(meg, "Meg", bob, "Bob");
        say(bob, "Bob", meg, "Are you there?", 1);
        chatPush(bob, meg, "Are you there?");
        // In the background the push must become a notification and not a dialog.
        inBackground(true);
        deliverPush(meg);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Are you there?", shadowOf(n).getContentText().toString());
        // The content intent is a back stack; its last intent is the chat screen.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        // The badge_count "3" sent by chatPush ends up as the session's last count.
        assertEquals(3, session().getMyLastCount());
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, open).setup();
        assertEquals("Bob", ((TextView) room.get().findViewById(R.id.header_oppo_name)).getText().toString());
        TestSupport.waitFor(() -> chat(room).size() == 1);
        assertEquals(Arrays.asList("them: Are you there?"), chat(room));
        // Opening the chat from the notification shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- the rules the jobs rest on ----

    /** The ring fills over 48 hours; past 72 hours each match is declined once and exactly that one leaves the header. */
    @Test
    public void expiredMatchesAreDeclinedAndOnlyTheyLeave() throws Exception {
        String meg = user("r1meg", "Meg"), eve = user("r1eve", "Eve"), fay = user("r1fay", "Fay"),
                gus = user("r1gus", "Gus"), hal = user("r1hal", "Hal");
        // 80 and 73 hours are past 72 and are declined; 60 hours is past 48, so that ring is full
        // at 100 and not 125; 0 hours is empty.
        match(meg, eve, 80);
        match(meg, fay, 73);
        match(meg, gus, 60);
        match(meg, hal, 0);
        ActivityController<?> list = chatList(2);
        TestSupport.waitFor(() -> pair(meg, eve) == null && pair(meg, fay) == null);
        // Extra time, so a second decline or a wrong removal would show before the header is
        // checked.
        TestSupport.run(200);
        assertEquals(Arrays.asList("Gus", "Hal"), headerNames(list));
        assertEquals(100, progress(headerItem(list, "Gus")));
        assertEquals("temporary", pair(meg, gus).getString("state"));
    }

    /** The receiver's unread count rises with each text and photo, and starts again once they have read it. */
    @Test
    public void unreadCountsRiseForTextAndPhotoAndRestartWhenRead() throws Exception {
        String meg = user("r2meg", "Meg"), bob = user("r2bob", "Bob");
        match(meg, bob, 1);
        ActivityController<?> room = accept(chatList(1), "Bob");
        String count = "users/" + bob + "/friends/" + meg + "/lastMessage/unread_count";
        send(room, "one");
        TestSupport.waitFor(() -> "1".equals(str(count)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        room.get().findViewById(R.id.button_group_chat_upload).performClick();
        shadowOf(room.get()).receiveResult(shadowOf(room.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        TestSupport.waitFor(() -> "2".equals(str(count)));
        say(bob, "Bob", meg, "read them", 1); // Bob's chat marks Meg's messages read
        // Writing "0" directly does what the match's app does after reading.
        FirebaseDatabase.getInstance().getReference(count).setValue("0");
        TestSupport.run(100);
        send(room, "three");
        // The next text counts from 0 again, so the count is 1 and not 3.
        TestSupport.waitFor(() -> "1".equals(str(count)));
    }

    /** An open chat keeps marking read after a pause, and closes once when the match deletes it, however often it was restarted. */
    @Test
    public void openScreensStayLiveAndAChatEndsOnceWhenTheMatchDeletesIt() throws Exception {
        String meg = user("r3meg", "Meg"), bob = user("r3bob", "Bob");
        match(meg, bob, 1);
        ActivityController<?> list = chatList(1);
        // Pause and resume before use; the list must still react afterwards.
        list.pause();
        list.resume();
        // Clicked without awaitStart; the run and the wait let the accept finish and its empty
        // conversation row appear.
        headerItem(list, "Bob").performClick();
        TestSupport.run(150);
        // An accepted match with no messages shows an empty last message after the colon.
        TestSupport.waitFor(() -> rows(list).equals(Arrays.asList("Bob: ")));
        ActivityController<?> room = open(list);
        room.pause();
        room.resume();
        say(bob, "Bob", meg, "Hey", 1);
        TestSupport.waitFor(() -> chat(room).size() == 1);
        TestSupport.waitFor(() -> "0".equals(str("users/" + meg + "/friends/" + bob + "/lastMessage/unread")));
        // Two full stop and restart cycles; listeners attached again on each would show the
        // closing dialog more than once.
        for (int i = 0; i < 2; i++) {
            room.pause().stop();
            room.restart().resume();
        }
        FirebaseDatabase db = FirebaseDatabase.getInstance(); // Bob deletes the conversation
        db.getReference("users/" + meg + "/friends/" + bob).removeValue();
        db.getReference("users/" + bob + "/friends/" + meg).removeValue();
        TestSupport.run(100);
        // Exactly one dialog despite the restarts.
        assertEquals(1, shown(room, "This chat is no longer available.").size());
        click(shown(room, "This chat is no longer available.").get(0), R.id.ok);
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy(); // the closed chat hears no more messages or typing
        say(bob, "Bob", meg, "Still there?", 1);
        db.getReference("typingIndicator/" + meg + "_" + bob + "/" + bob).setValue(true);
        TestSupport.run(100);
        // Still one message and no typing loader after the closed chat was destroyed.
        assertEquals(1, ((RecyclerView) room.get().findViewById(R.id.recycler_group_chat)).getAdapter().getItemCount());
        assertNotEquals(View.VISIBLE, room.get().findViewById(R.id.loader_gif).getVisibility());
    }

    /** new_match in front: the popup on the screen shown; in the background: a notification to the cards' popup. chat in front: nothing. */
    @Test
    public void notificationKinds() throws Exception {
        String meg = user("r4meg", "Meg"), cy = user("r4cy", "Cy"), dan = user("r4dan", "Dan");
        ActivityController<?> list = chatList(0);
        // The match is made after the list is open, so it reaches the app only as a push.
        match(meg, cy, 0);
        inBackground(false);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        deliverPush(meg); // the new match with Cy, while the list is shown
        chatPush(cy, meg, "Hi");
        deliverPush(meg);
        // With the app in front, neither push becomes a notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // A short run lets the popup appear before it is clicked.
        TestSupport.run(50);
        click(shown(list, "You have a new match with Cy").get(0), R.id.ok);
        awaitStart(list);
        ActivityController<?> room = open(list);
        assertEquals("Cy", ((TextView) room.get().findViewById(R.id.header_oppo_name)).getText().toString());
        assertEquals("Cy", str("users/" + meg + "/friends/" + cy + "/name"));
        // OK on the popup accepts the match: the chat opens, the friend entry is written, and the
        // server state turns permanent.
        TestSupport.waitFor(() -> "permanent".equals(pair(meg, cy).getString("state")));

        match(meg, dan, 0);
        inBackground(true);
        deliverPush(meg);
        Notification n = shadowOf(nm).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        // The stack begins with the cards intent marked from=splash; its last intent opens the
        // cards screen with the match's id in oppid.
        assertEquals("splash", stack[0].getStringExtra("from"));
        ActivityController<QuizAndMatchingUserActivity> cards = Robolectric.buildActivity(QuizAndMatchingUserActivity.class,
                stack[stack.length - 1]).setup();
        assertEquals(1, shown(cards, "You have a new match with Dan").size());
        assertEquals(dan, stack[stack.length - 1].getStringExtra("oppid"));
        WebServices.SlinderBaseUrl = "http://127.0.0.1:1/web-services/index.php?"; // Dan's match cannot be saved
        click(shown(cards, "You have a new match with Dan").get(0), R.id.ok);
        // This alert is a platform AlertDialog, so it is read through ShadowAlertDialog instead of
        // the msg view.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && cards.get().getString(R.string.INTERNETALERT)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        WebServices.SlinderBaseUrl = server.baseUrl();
        for (Intent i; (i = shadowOf(cards.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(dan, i.getStringExtra("oppid"));
        }
        assertNull(TestSupport.firebase("users/" + meg + "/friends/" + dan));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Neither a null message nor a notification without a body may throw; there is no other
        // check on them.
        service.onMessageReceived(null);
        service.onMessageReceived(new RemoteMessage(new HashMap<>()) {
            @Override
            public Notification getNotification() {
                return new Notification(); // a title only, no body
            }
        });
    }

    /** A message from one of 32 friends who had not written yet moves that friend's row to the top. */
    @Test
    public void aMessageAmongManySilentFriendsTopsTheList() throws Exception {
        String meg = user("r5meg", "Meg");
        // Ids r5f10 to r5f41 make 32 friends, none with a last message.
        for (int i = 10; i < 42; i++) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("id", "r5f" + i);
            entry.put("name", "F" + i);
            entry.put("profilePic", "");
            FirebaseDatabase.getInstance().getReference("users/" + meg + "/friends/r5f" + i).setValue(entry);
        }
        ActivityController<?> list = chatList(0);
        // Waits until more than two rows are laid out, so the list has loaded.
        TestSupport.waitFor(() -> rows(list).size() > 2);
        say("r5f26", "F26", meg, "Hi Meg", 1);
        // The friend who writes moves to the first row that rows returns.
        TestSupport.waitFor(() -> rows(list).get(0).equals("F26: Hi Meg"));
    }
}

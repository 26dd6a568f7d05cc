/*
 * Drives RemoteModelManager and UNConnection objects against a stub server that is started before
 * each test and stopped after it. The first test creates users as plain form posts, as multipart
 * uploads from a file path and from a Bitmap, and by updating an existing id, then checks the
 * listing. The second test checks popularity, JSON-body reports, deletion, the unknown-user error
 * and GET encoding. The last test points the stub at an empty directory so that answers are not
 * JSON. The counts asserted here, such as two users or item 0 being ann, rely on each started stub
 * holding no users.
 */
package com.velrifen.skusernames.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrifen.skusernames.TestSupport;
import com.velrifen.skusernames.common.Const.ResponseFields;
import com.velrifen.skusernames.common.Const.UserFields;
import com.velrifen.skusernames.entities.Users;
import com.velrifen.skusernames.models.UNConnection.Method;
import com.velrifen.skusernames.models.UNConnection.WebService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteModelManagerTest {

    private final RemoteModelManager manager = RemoteModelManager.sharedManager();

    @Before
    public void startStub() throws Exception {
        TestSupport.startStub();
    }

    @After
    public void stopStub() throws Exception {
        TestSupport.stopStub();
    }

    /**
     * Pairs alternate key then value, so fields("a", "1", "b", "2") gives {a=1, b=2}. A repeated
     * key keeps its last value, and an odd count throws on the final key's missing value.
     */
    static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Fetches a whole response body, so an avatar URL the server hands back can be compared byte
     * for byte with what was uploaded.
     */
    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void postsUsersAsFormAndMultipartAndListsThem() throws Exception {
        // With no files map, the user goes out as a plain form post. The accented name checks that
        // non-ASCII text survives the round trip, and the asserts after the call show the defaults
        // for fields that were not sent.
        Users ann = manager.postUser(fields(UserFields.USERNAME.name, "Ann é", UserFields.AGE.name, "30",
                UserFields.IS_MALE.name, "0", UserFields.COUNTRY_CODE.name, "fr", UserFields.COMMENT.name, "hi"), null);
        assertEquals("Ann é", ann.getUsername());
        assertEquals(30, ann.getAge());
        assertFalse(ann.isMale());
        assertEquals("", ann.getAvatarUrl());
        assertEquals(0, ann.getPopularity());
        assertEquals("0001-01-01 00:00:00", ann.getPopularPurchasedDate());

        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[] {1, 2, 3, 4});
        // Maps the field name to a local file path. Passing this map makes the post multipart, and
        // the four written bytes must come back unchanged from the returned avatar URL.
        Map<String, String> files = fields(UserFields.AVATAR.name, avatar.getPath());
        Users bob = manager.postUser(fields(UserFields.USERNAME.name, "bob", UserFields.IS_MALE.name, "1"), files);
        assertTrue(bob.isMale());
        assertTrue(bob.hasAvatar());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, read(bob.getAvatarUrl()));

        // Sending USERID updates the existing user instead of creating one: the id stays the same,
        // and the country from the first post is kept although it is not resent.
        Users renamed = manager.postUser(fields(UserFields.USERID.name, "" + ann.getId(), UserFields.USERNAME.name, "ann"), null);
        assertEquals(ann.getId(), renamed.getId());
        assertEquals("fr", renamed.getCountryCode());

        // An empty filter lists every user, here in creation order. ann shows her renamed name,
        // which proves the update did not add a third user.
        ArrayList<Users> users = manager.getUsers(new HashMap<String, String>());
        assertEquals(2, users.size());
        assertEquals("ann", users.get(0).getUsername());
        assertEquals("bob", users.get(1).getUsername());
        assertEquals(bob.getAvatarUrl(), users.get(1).getAvatarUrl());

        // The factory returns a plain UNConnection, so the cast is needed to reach the Bitmap
        // upload method.
        UNUploadFileConnection upload = (UNUploadFileConnection) new UNConnectionFactory(UNConnection.UPLOAD_CONNECTION).createConnection();
        upload.addRequestMethod(WebService.POST_USER.url);
        Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
        bitmaps.put(UserFields.AVATAR.name, Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        upload.addFileBitmapData(new HashMap<String, String>(), bitmaps, fields(UserFields.USERNAME.name, "cy"));
        JSONObject cy = new JSONObject(upload.doConnectReturnString());
        assertEquals("cy", cy.getString(UserFields.USERNAME.name));
        byte[] png = read(cy.getString(UserFields.AVATAR_URL.name));
        // Decoding the served PNG back to a width of 3 shows that the 3x2 bitmap was encoded and
        // stored, not just accepted.
        assertEquals(3, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void marksPopularReportsAndDeletes() throws Exception {
        Users ann = manager.postUser(fields(UserFields.USERNAME.name, "ann"), null);
        Map<String, String> annId = fields(UserFields.USERID.name, "" + ann.getId());

        // Marking a user popular raises popularity from 0 to 1 and replaces the 0001 placeholder
        // with a real timestamp.
        manager.setPopular(annId);
        Users popular = manager.getUsers(new HashMap<String, String>()).get(0);
        assertEquals(1, popular.getPopularity());
        assertTrue(popular.getPopularPurchasedDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(popular.getPopularPurchasedDate().startsWith("0001"));

        // A second report, sent as a JSON body, answers the count of both.
        manager.reportUser(annId);
        UNConnection json = new UNConnectionFactory(UNConnection.REMOTE_CONNECTION).createConnection();
        json.addRequestMethod(WebService.REPORT_USER.url);
        json.addRequestData(annId);
        // doConnect answers a map whose ERRORCODE 0 means success and whose RESULT holds the
        // parsed JSON object.
        Map<String, Object> reported = json.doConnect();
        assertEquals(0, reported.get(ResponseFields.ERRORCODE.name));
        assertEquals(2, ((JSONObject) reported.get(ResponseFields.RESULT.name)).getInt("reports"));

        manager.deleteUser(annId);
        assertTrue(manager.getUsers(new HashMap<String, String>()).isEmpty());

        // After deletion the same id, sent by GET, gets ERRORCODE 1 and the text "unknown user".
        UNConnection get = new UNConnectionFactory(UNConnection.REMOTE_CONNECTION).createConnection(Method.GET);
        get.addRequestMethod(WebService.SET_POPULAR.url);
        get.addRequestData(annId);
        Map<String, Object> unknown = get.doConnect();
        assertEquals(1, unknown.get(ResponseFields.ERRORCODE.name));
        assertEquals("unknown user", unknown.get(ResponseFields.RESPONSESTRING.name));

        // A plain connection switched to GET sends its values encoded.
        UNConnection plain = new UNConnectionFactory(UNConnection.REMOTE_CONNECTION).createConnection();
        plain.addRequestMethod(WebService.POST_USER.url);
        plain.addMethod(Method.GET);
        // Characters such as &, = and % would split or corrupt a query string unless
        // percent-encoded, so the echoed username must match exactly.
        plain.addRequestData(fields(UserFields.USERNAME.name, "ann & bob=100%"));
        assertEquals("ann & bob=100%", new JSONObject(plain.doConnectReturnString()).getString(UserFields.USERNAME.name));
    }

    @Test
    public void answersThatAreNotJsonGiveNoUsers() throws Exception {
        // Replaces the stub that @Before started, and the next line starts one serving an empty
        // temporary directory.
        TestSupport.stopStub();
        // A server without the service answers its own "Not Found" page.
        TestSupport.startStub(Files.createTempDirectory("empty").toString());
        // A non-JSON answer gives an empty list from getUsers and null from postUser, not an
        // exception.
        assertTrue(manager.getUsers(new HashMap<String, String>()).isEmpty());
        assertNull(manager.postUser(fields(UserFields.USERNAME.name, "ann"), null));
    }
}

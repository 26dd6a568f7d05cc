/*
 * Drives MainFragmentActivity under Robolectric against a local PHP server that TestSupport starts
 * with a fresh data folder for each test. Every test therefore begins with two posted users, ann
 * and bob, and a cleared session. Each test acts through the activity's views and uses awaitUi
 * until the background web calls have landed on the UI thread. It then checks the list rows, the
 * dialogs, UNSession and, in one case, the server's raw answer. The tests cover showing and
 * reporting a user, creating and updating the own profile with a picked country, uploading a
 * camera photo, deleting the profile, getting featured, and recreating the activity with a dialog
 * open.
 */
package com.velrifen.skusernames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrifen.skusernames.common.Const.UserFields;
import com.velrifen.skusernames.entities.Users;
import com.velrifen.skusernames.models.RemoteModelManager;
import com.velrifen.skusernames.models.UNSession;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app as Robolectric starts it, against the web service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    /**
     * Created directly through RemoteModelManager before the activity starts, so the list's first
     * fetch already includes them.
     */
    private Users ann;
    private Users bob;
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        // The new data folder starts the server empty, so ids and report and popularity counts
        // start afresh.
        TestSupport.startStub();
        // Clears UNSession's static instance and user left over from an earlier test.
        TestSupport.resetSession();
        ann = post("ann", "fr", "0");
        bob = post("bob", "de", "1");
        // setup runs create, start and resume, so the list fragment starts its load here.
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        activity = controller.get();
        list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_users)).getListView();
        // No test acts until the list shows both posted users.
        TestSupport.awaitUi(() -> list.getCount() == 2);
    }

    @After
    public void stop() throws Exception {
        TestSupport.stopStub();
    }

    /**
     * Posts on the test thread with no files and a fixed age of 25. isMale is sent as "0" or "1".
     */
    static Users post(String name, String country, String isMale) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(UserFields.USERNAME.name, name);
        map.put(UserFields.AGE.name, "25");
        map.put(UserFields.COUNTRY_CODE.name, country);
        map.put(UserFields.COMMENT.name, name + " says hi");
        map.put(UserFields.IS_MALE.name, isMale);
        return RemoteModelManager.sharedManager().postUser(map, null);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The adapter's items are Users objects. Position 2 is the third user, the one a test creates
     * after ann and bob.
     */
    Users row(int position) {
        return (Users) list.getItemAtPosition(position);
    }

    /**
     * Returns null once the dialog has been dismissed, and several waits rely on that.
     */
    DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    View openProfile() throws Exception {
        activity.findViewById(R.id.btn_profile).performClick();
        // The dialog's view exists only after the fragment transaction has run on the UI thread,
        // hence the wait.
        TestSupport.awaitUi(() -> dialog("update_user") != null && dialog("update_user").getView() != null);
        return dialog("update_user").getView();
    }

    /** Clicks a button of the profile dialog, which closes, and waits for the list's reload. */
    void clickAndAwaitList(View button) throws Exception {
        button.performClick();
        // Besides the tag lookup returning null, the wait also needs the most recently created
        // dialog to be hidden.
        TestSupport.awaitUi(() -> dialog("update_user") == null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reads a function's raw answer from the server with a plain GET, without the app's client,
     * for example function=getusers.
     */
    static String stub(String function) throws Exception {
        try (InputStream in = new URL(System.getProperty("skusernames.server")
                + "/username/ws_newversion.php?function=" + function).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void startsWithTheUsersListAndShowsReportsAndClosesADetail() throws Exception {
        // The application object must be UNSession, and the image loader must already be set up
        // when the activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof UNSession);
        assertTrue(ImageLoader.getInstance().isInited());
        // Passing no recycled view makes the adapter build row 1, bob's, from scratch.
        View bobRow = list.getAdapter().getView(1, null, list);
        assertEquals("bob", text(bobRow, R.id.tv_username));
        assertEquals("25", text(bobRow, R.id.tv_age));
        assertEquals("bob says hi", text(bobRow, R.id.tv_comment));

        // Clicking with bob's id opens the detail dialog under the tag user_detail.
        list.performItemClick(null, 1, bob.getId());
        TestSupport.awaitUi(() -> dialog("user_detail") != null && dialog("user_detail").getView() != null);
        View detail = dialog("user_detail").getView();
        assertEquals("bob", text(detail, R.id.tv_username));
        assertEquals("25", text(detail, R.id.tv_age));
        assertEquals("Germany", text(detail, R.id.tv_country));
        assertEquals("bob says hi", text(detail, R.id.tv_comment));

        detail.findViewById(R.id.btn_report).performClick();
        TestSupport.awaitUi(() -> activity.getString(R.string.report_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog("user_detail"));
        // Only bob, the last user, carries a report count.
        String users = stub("getusers");
        // endsWith checks the count on the last object in the answer, and indexOf equal to
        // lastIndexOf checks that "reports" occurs only once.
        assertTrue(users.endsWith("\"reports\":1}]") && users.indexOf("reports") == users.lastIndexOf("reports"));

        list.performItemClick(null, 0, ann.getId());
        TestSupport.awaitUi(() -> dialog("user_detail") != null && dialog("user_detail").getView() != null);
        dialog("user_detail").getView().findViewById(R.id.btn_close).performClick();
        TestSupport.awaitUi(() -> dialog("user_detail") == null);

        // Recreated by the system, as on a rotation, the detail has lost its user and closes.
        list.performItemClick(null, 0, ann.getId());
        TestSupport.awaitUi(() -> dialog("user_detail") != null && dialog("user_detail").getView() != null);
        // recreate gives the controller a new activity, so the field must be read again.
        activity = controller.recreate().get();
        TestSupport.awaitUi(() -> dialog("user_detail") == null);
    }

    @Test
    public void createsThenUpdatesTheOwnProfileWithAPickedCountry() throws Exception {
        View profile = openProfile();
        // With the session cleared, the profile opens with empty fields.
        assertEquals("", text(profile, R.id.edt_username));
        ((EditText) profile.findViewById(R.id.edt_username)).setText("cy");
        ((EditText) profile.findViewById(R.id.edt_age)).setText("41");
        ((EditText) profile.findViewById(R.id.edt_comment)).setText("new here");
        // Choosing male here makes the posted isMale true, as checked after the update.
        profile.findViewById(R.id.btn_switch_male).performClick();

        profile.findViewById(R.id.btn_country).performClick();
        // Robolectric does not launch the picker, so the test builds it from the started intent
        // and hands its result back by hand.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        PickCountryFragmentActivity picker = Robolectric.buildActivity(PickCountryFragmentActivity.class, pick.intent).setup().get();
        ((EditText) picker.findViewById(R.id.edt_search_country)).setText("japan");
        ListView countries = (ListView) picker.findViewById(R.id.lv_countries);
        // Filtering finishes later on the UI thread, and only Japan matches the search.
        TestSupport.awaitUi(() -> countries.getCount() == 1);
        countries.performItemClick(null, 0, 0);
        // receiveResult calls onActivityResult with the original request and the picker's result
        // intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Right after a pick the button text starts with a space, while a reopened dialog shows
        // "Japan" without one, as checked below.
        TestSupport.awaitUi(() -> text(profile, R.id.btn_country).equals(" Japan"));

        clickAndAwaitList(profile.findViewById(R.id.btn_update));
        // The new profile is the third row, after ann and bob.
        Users cy = row(2);
        assertEquals("cy", cy.getUsername());
        assertEquals(41, cy.getAge());
        assertEquals("new here", cy.getComment());
        assertEquals("jp", cy.getCountryCode());
        assertTrue(cy.isMale());
        // The session now holds the id the server assigned, so the second update changes this user
        // instead of creating another.
        assertEquals(cy.getId(), UNSession.getInstance().getCurrentUser().getId());

        View again = openProfile();
        assertEquals("cy", text(again, R.id.edt_username));
        assertEquals("Japan", text(again, R.id.btn_country));
        ((EditText) again.findViewById(R.id.edt_comment)).setText("changed");
        again.findViewById(R.id.btn_switch_female).performClick();
        clickAndAwaitList(again.findViewById(R.id.btn_update));
        // Still three rows, because the update kept the same id.
        assertEquals(3, list.getCount());
        assertEquals(cy.getId(), row(2).getId());
        assertEquals("changed", row(2).getComment());
        assertFalse(row(2).isMale());
        assertEquals("jp", row(2).getCountryCode());
    }

    /** Stand-in for the device's media provider, whose file scan Android runs on a camera intent. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Answers the scan call with the file's URI under EXTRA_STREAM, built from the path in
         * arg. The provider's other methods do nothing.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void uploadsTheCameraPhotoWithTheProfile() throws Exception {
        // The provider is registered under the media authority before the capture intent is built.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        View profile = openProfile();
        ((EditText) profile.findViewById(R.id.edt_username)).setText("cy");
        profile.findViewById(R.id.ibtn_take_picture).performClick();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT carries the file that getAvatarFile names.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] bytes;
        try (InputStream in = activity.getAssets().open("users/male.png")) {
            bytes = in.readAllBytes();
        }
        // The test plays the camera: it writes an asset's bytes to that path, then delivers an
        // empty RESULT_OK intent, since only the file is read.
        Files.write(photo.toPath(), bytes);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        clickAndAwaitList(profile.findViewById(R.id.btn_update));
        assertTrue(row(2).hasAvatar());
        // The avatar fetched from the server must match the written photo byte for byte.
        try (InputStream in = new URL(row(2).getAvatarUrl()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void deletesTheOwnProfile() throws Exception {
        // With ann as the session user, the dialog edits an existing id instead of creating a
        // profile.
        UNSession.getInstance().setCurrentUser(ann);
        assertEquals("ann", text(openProfile(), R.id.edt_username));
        // Recreated by the system, as on a rotation, the activity listens to the restored dialog.
        activity = controller.recreate().get();
        // The list view is looked up again in the recreated activity.
        list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_users)).getListView();
        TestSupport.awaitUi(() -> dialog("update_user").getView() != null && list.getCount() == 2);
        // Delete is clicked in the restored dialog, so onDeleteUser reaches the new activity only
        // through the listener that its onCreate set again.
        clickAndAwaitList(dialog("update_user").getView().findViewById(R.id.btn_delete));
        assertEquals(1, list.getCount());
        assertEquals("bob", row(0).getUsername());
        assertFalse(UNSession.getInstance().hasSession());
        // The in-memory session is dropped before the user is read again, so the check does not
        // rely only on what the earlier session held in memory.
        TestSupport.resetSession();
        assertEquals(0, UNSession.getInstance().getCurrentUser().getId());
    }

    @Test
    public void getsTheOwnProfileFeaturedAndTheFourthTimeBadged() throws Exception {
        UNSession.getInstance().setCurrentUser(bob);
        Map<String, String> bobId = new HashMap<String, String>();
        bobId.put(UserFields.USERID.name, "" + bob.getId());
        // Three direct calls plus the button's one make four, the popularity asserted below.
        for (int i = 0; i < 3; i++) {
            RemoteModelManager.sharedManager().setPopular(bobId);
        }
        View profile = openProfile();
        clickAndAwaitList(profile.findViewById(R.id.btn_get_feature));
        assertEquals(4, row(1).getPopularity());
        assertNotEquals("0001-01-01 00:00:00", row(1).getPopularPurchasedDate());
        assertTrue(UNSession.getInstance().isGetFeatured());
        // Only bob's row, the featured one, gets a badge drawable; ann's row at position 0 has
        // none.
        ImageView badge = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_featured);
        assertNotNull(badge.getDrawable());
        badge = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_featured);
        assertNull(badge.getDrawable());
    }
}

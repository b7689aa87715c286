package com.ixrania.surfie.comm.requests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.comm.responses.AddProtectionResponse;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildLocationsActivityResponse;
import com.ixrania.surfie.comm.responses.ChildMobileActivityResponse;
import com.ixrania.surfie.comm.responses.ChildOverviewActivityResponse;
import com.ixrania.surfie.comm.responses.ChildSocialActivityResponse;
import com.ixrania.surfie.comm.responses.ChildTimeActivityResponse;
import com.ixrania.surfie.comm.responses.ChildWebActivityResponse;
import com.ixrania.surfie.comm.responses.ChildrenListResponse;
import com.ixrania.surfie.comm.responses.NotificationDataResponse;
import com.ixrania.surfie.comm.responses.PolicySummaryResponse;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.comm.responses.ValidateSignCodeResponse;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;
import com.ixrania.surfie.views.protection.TabletOrPCView;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendStandIn;

/**
 * The app's requests against the backend stand-in, seeded from backend-seed.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendStandInTest {

    private static final BaseRequest.UrlPrefix DEV = BaseRequest.UrlPrefix.DEV;
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Response.ErrorListener mFailed = error -> mFailure = error;
    private BackendStandIn mServer;
    private Object mReply;
    private VolleyError mFailure;

    @Before
    public void setUp() throws Exception {
        mServer = BackendStandIn.start(8321, getClass().getResourceAsStream("/backend-seed.json"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private <T> Response.Listener<T> got() {
        return reply -> mReply = reply;
    }

    @SuppressWarnings("unchecked")
    private <T> T send(BaseRequest<T> request) throws InterruptedException {
        mReply = null;
        mFailure = null;
        Communicator.getInstance(mContext).addToRequestQueue(request.getRequest());
        for (int i = 0; i < 1000 && mReply == null && mFailure == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(mFailure);
        assertNotNull(mReply);
        return (T) mReply;
    }

    private static ErrorCodes code(BaseResponse response) {
        return response.getStatus().getStatus();
    }

    private SignInResponse signIn(String account, String password) throws InterruptedException {
        return send(new SignInRequest.Builder<>(SignInResponse.class, got(), mFailed, mContext, DEV)
                .productId("1").deviceId("d1").platformId(1).account(account).password(password).build());
    }

    private ValidateAccountResponse validateAccount(String account) throws InterruptedException {
        return send(new ValidateAccountRequest.Builder<>(ValidateAccountResponse.class, got(), mFailed, mContext, DEV)
                .productId("1").account(account).deviceId("d1").build());
    }

    private ChildDataResponseEntity[] children() throws InterruptedException {
        ChildrenListResponse list = send(new GetChildrenListRequest<>(ChildrenListResponse.class, got(), mFailed, mContext, DEV)
                .setData("1", "1001", 1, "1", 0));
        return list.getChildrenArray();
    }

    private ChildLocationResponseEntity[] locations(String profileId) throws InterruptedException {
        ChildLocationsActivityResponse reply = send(new GetChildLocationsActivityRequest<>(ChildLocationsActivityResponse.class,
                got(), mFailed, mContext, DEV).setData("1", "1001", profileId, "d1", 5001, 1, 24, 10, 0));
        assertEquals("2001".equals(profileId) ? ErrorCodes.OK : ErrorCodes.INVALID_PROFILE, code(reply));
        return reply.getChildLocations().getLocations();
    }

    @Test
    public void signInChecksTheAccountAndPasswordAndNeverGrantsALicence() throws Exception {
        ValidateAccountResponse known = validateAccount("parent@example.com");
        assertTrue(known.isOk());
        assertTrue(known.getData().isValid());
        assertEquals("1001", known.getData().getAccountId());
        assertEquals(ErrorCodes.INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST, code(validateAccount("nobody@example.com")));

        SignInResponse in = signIn("Parent@example.com", "open sesame/1");
        assertTrue(in.isOk());
        assertEquals("1001", in.getData().getAccountId());
        assertEquals(4001, in.getData().getIxraNiaDeviceId());
        assertEquals(LicenseStatus.NO_ACTIVE, in.getData().getLicenseStatus());
        assertEquals(ErrorCodes.INVALID_PASSWORD, code(signIn("parent@example.com", "open sesame/2")));
        assertEquals(ErrorCodes.INVALID_ACCOUNT, code(signIn("nobody@example.com", "open sesame/1")));

        BaseResponse passcode = send(new ValidateAccountPasscodeRequest<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .setData("1", "1001", "open sesame/1", 0));
        assertTrue(passcode.isOk());
        BaseResponse wrongPasscode = send(new ValidateAccountPasscodeRequest<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .setData("1", "1001", "open", 0));
        assertEquals(ErrorCodes.INVALID_PASSCODE, code(wrongPasscode));
    }

    @Test
    public void signUpAndSetPasswordMakeAccountsThatSignIn() throws Exception {
        BaseResponse signUp = send(new SignUpRequest.Builder<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .status(ErrorCodes.OK).productId("1").userType(1).platformId(1).deviceId("d1").questionId(1)
                .account("new@example.com").answer("Rex").password("p+w d").build());
        assertTrue(signUp.isOk());
        assertEquals(ErrorCodes.INACTIVE_ACCOUNT, code(signIn("new@example.com", "p+w d")));
        BaseResponse again = send(new SignUpRequest.Builder<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .status(ErrorCodes.OK).productId("1").account("new@example.com").password("x").build());
        assertEquals(ErrorCodes.EMAIL_OR_PHONE_ALREADY_EXIST, code(again));

        ValidateSignCodeResponse wrong = send(new ValidateSignCodeRequest<>(ValidateSignCodeResponse.class, got(), mFailed,
                mContext, DEV).setData("1", "new@example.com", "wrong", 0));
        assertEquals(ErrorCodes.INVALID_CODE, code(wrong));
        String mailedCode = mServer.state().getAsJsonArray("outbox").get(0).getAsJsonObject().get("signCode").getAsString();
        ValidateSignCodeResponse valid = send(new ValidateSignCodeRequest<>(ValidateSignCodeResponse.class, got(), mFailed,
                mContext, DEV).setData("1", "new@example.com", mailedCode, 0));
        assertTrue(valid.isOk());
        SignInResponse in = signIn("new@example.com", "p+w d");
        assertTrue(in.isOk());
        assertEquals(valid.getValidateSignCodeData().getAccountId(), in.getData().getAccountId());

        assertFalse(validateAccount("nopass@example.com").getData().isValid());
        BaseResponse settings = send(new SetAccountSettingsRequest.Builder<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .productId("1").deviceId("d1").accountId("1002").questionId(2).answer("Rex").password("n3w/pass+").build());
        assertTrue(settings.isOk());
        assertTrue(validateAccount("nopass@example.com").getData().isValid());
        assertTrue(signIn("nopass@example.com", "n3w/pass+").isOk());
    }

    @Test
    public void familyListFollowsAddedUpdatedAndPicturedProfiles() throws Exception {
        ChildDataResponseEntity[] before = children();
        assertEquals(3, before.length);
        assertEquals(ChildAction.OPEN_DASHBOARD, before[0].getChildAction());
        assertEquals("Home", before[0].getChildLocation().getName());
        assertEquals("Watching videos", before[0].getChildActivityDescription());
        assertEquals(ChildAction.SEND_SHARED_LINK_AND_OPEN_DASHBOARD, before[1].getChildAction());
        assertFalse(before[1].displayMobileAndLocation());
        assertEquals(ChildAction.OPEN_CREATE, before[2].getChildAction());

        PolicySummaryResponse preset = send(new GetPolicyDescriptionRequest.Builder<>(PolicySummaryResponse.class, got(),
                mFailed, mContext, DEV).status(ErrorCodes.OK).productId("1").age(9).language("1").gender(Gender.GIRL).build());
        assertEquals("Young child", preset.getPolicySummary().getTitle());

        AddProtectionResponse added = send(new AddChildRequest.Builder<>(AddProtectionResponse.class, got(), mFailed, mContext, DEV)
                .status(ErrorCodes.OK).productId("1").accountId("1001").psDeviceId(5003).name("Lia Ré").password("Lia Ré")
                .gender(Gender.GIRL).birthday(1262304000000L).build());
        assertEquals("2003", added.getProfileId());
        AddProtectionResponse twice = send(new AddChildRequest.Builder<>(AddProtectionResponse.class, got(), mFailed, mContext, DEV)
                .status(ErrorCodes.OK).productId("1").accountId("1001").name("dana").password("dana").gender(Gender.GIRL).build());
        assertEquals(ErrorCodes.NAME_ALREADY_EXIST, code(twice));
        BaseResponse updated = send(new UpdateChildRequest.Builder<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .status(ErrorCodes.OK).productId("1").accountId("1001").profileId("2003").name("Lea+1").gender(Gender.GIRL)
                .birthday(1262304000000L).build());
        assertTrue(updated.isOk());

        byte[] picture = "\u0089PNG picture".getBytes(StandardCharsets.ISO_8859_1);
        UploadChildImageResponse uploaded = send(new UploadChildImageRequest<>(UploadChildImageResponse.class, got(), mFailed,
                mContext, DEV).setData("1", "1001", "2003", Base64.encodeToString(picture, Base64.DEFAULT)));
        assertTrue(uploaded.isOk());

        FamilyDeviceFormFragment.FamilyDeviceFormData device = new FamilyDeviceFormFragment().new FamilyDeviceFormData();
        device.name = "Den PC";
        device.minimumAge = 10;
        device.type = TabletOrPCView.FamilyDeviceType.PC;
        AddProtectionResponse shared = send(new AddSharedDeviceRequest<>(AddProtectionResponse.class, got(), mFailed, mContext, DEV)
                .setData(device, "1", "1001", "2002"));
        assertEquals("2002", shared.getProfileId());

        ChildDataResponseEntity[] after = children();
        assertEquals(3, after.length);
        assertEquals("Den PC", after[1].getName());
        assertEquals(10, after[1].getAge());
        assertEquals("Lea+1", after[2].getName());
        assertEquals(ChildAction.OPEN_DASHBOARD, after[2].getChildAction());
        assertEquals(uploaded.getImageLink(), after[2].getPicUrl());
        assertArrayEquals(picture, IOUtils.toByteArray(new URL(after[2].getPicUrl())));

        BaseResponse mail = send(new SendEmailRequest<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .setData("1", "dad+pc@example.com", 0, 0, "1", "parent@example.com"));
        assertTrue(mail.isOk());
        assertEquals("dad+pc@example.com", mServer.state().getAsJsonArray("outbox").get(0).getAsJsonObject().get("to").getAsString());
    }

    @Test
    public void tabsSumTheSeededActivityAndFollowSocialSettings() throws Exception {
        ChildOverviewActivityResponse summary = send(new GetChildOverviewActivityRequest.Builder<ChildOverviewActivityResponse>()
                .setClazz(ChildOverviewActivityResponse.class).setListener(got()).setErrorListener(mFailed).setApp(mContext)
                .setPrefix(DEV).setAccountId("1001").setProductId("1").setHoursBack(8).setProfileId("2001").setLimit(5).build());
        ChildOverviewActivityResponseEntity overview = summary.getChildOverviewActivity();
        assertEquals(900 + 300 + 120, overview.getTime().getUsed());
        assertEquals(36, overview.getTime().getPercent());
        assertEquals("Tube", overview.getUsedApps()[0].getName());
        assertEquals("N\u00ebws", overview.getUsedSites()[0].getTitle());
        assertEquals(1, overview.getViolations().getNumOfViolations());
        assertTrue(overview.isBatteryVisible());

        ChildMobileActivityResponse mobileReply = send(new GetChildMobileActivityRequest<>(ChildMobileActivityResponse.class, got(),
                mFailed, mContext, DEV).setData("1", "1001", "2001", "24", "5", 1, 0));
        ChildMobileWebActivityResponseEntity mobile = mobileReply.getChildMobileActivity();
        assertEquals(2, mobile.getAllowed().length);
        assertEquals("Dice", mobile.getBlocked()[0].getName());
        assertEquals(900, mobile.getComparisons()[0].getUsage());
        BaseResponse blocked = send(new AppActionsRequest.Builder<>(AppActionsResponse.class, got(), mFailed, mContext, DEV)
                .productId("1").accountId("1001").profileId("2001").action(AppAction.BLOCK).build());
        assertTrue(blocked.isOk());
        assertEquals(AppAction.BLOCK.key(), mServer.state().getAsJsonArray("profiles").get(0).getAsJsonObject()
                .getAsJsonArray("appSettings").get(0).getAsJsonObject().get("action").getAsInt());

        ChildWebActivityResponse web = send(new GetChildWebActivityRequest<>(ChildWebActivityResponse.class, got(), mFailed,
                mContext, DEV).setData("1", "1001", "2001", "24", "5", 1, 0));
        assertEquals("news.example", web.getChildWebActivity().getAllowed()[0].getName());
        assertEquals(1, web.getChildWebActivity().getViolations().getViolationsArray().length);
        ChildTimeActivityResponse time = send(new GetChildTimeActivityRequest<>(ChildTimeActivityResponse.class, got(), mFailed,
                mContext, DEV).setData("1", "1001", "2001", "24", "5", 1, 0));
        assertEquals(900 + 300 + 120, time.getChildTimeActivity().getTime().getUsed());

        ChildSocialActivityResponseEntity social = social();
        assertEquals("Stranger", social.getPredator()[0].getName());
        assertEquals(1, social.getNewFriends().length);
        assertEquals(300, social.getTime().getUsed());
        BaseResponse approved = send(new SetSocialUserSettingsRequest<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .setData("1", "1001", "-1", "2001", "-1", SocialUserActions.APPROVE.getKey(), "7001", 0));
        assertTrue(approved.isOk());
        BaseResponse hidden = send(new SetSocialUserSettingsRequest<>(BaseResponse.class, got(), mFailed, mContext, DEV)
                .setData("1", "1001", "8001", "2001", "2001", SocialUserActions.HIDE.getKey(), "-1", 0));
        assertTrue(hidden.isOk());
        social = social();
        assertEquals(0, social.getPredator().length);
        assertEquals(2, social.getNewFriends().length);
        assertEquals(SocialUserActions.HIDE, social.getSocialUsers()[0].getStatus());
    }

    private ChildSocialActivityResponseEntity social() throws InterruptedException {
        ChildSocialActivityResponse reply = send(new GetChildSocialActivityRequest<>(ChildSocialActivityResponse.class, got(),
                mFailed, mContext, DEV).setData("1", "1001", "2001", "24", "5", "5", 1, 0, "-1"));
        return reply.getChildSocialActivity();
    }

    @Test
    public void locationsAreNamedFromTheSavedPlaces() throws Exception {
        ChildLocationResponseEntity[] seen = locations("2001");
        assertEquals(2, seen.length);
        assertEquals("Home", seen[0].getName());
        assertEquals("Herzl 3", seen[0].getAddress());
        assertEquals("", seen[1].getName());
        assertEquals(0, locations("9").length);

        String address = Base64.encodeToString("Park Rd 2".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ChildLocationActivityResponseEntity suggested = send(new SuggestLocationNamesRequest<>(ChildLocationActivityResponseEntity.class,
                got(), mFailed, mContext, DEV).setData("1", "1001", 32.1, 34.8, address, 0));
        assertEquals("City Park", suggested.getLocations()[0].getName());

        BaseResponse saved = send(new SetLocationNameRequest<>(BaseResponse.class, got(), mFailed, mContext, DEV).setData("1", "1001",
                32.1, 34.8, address, Base64.encodeToString("Park + Pond".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT), 200, 0));
        assertTrue(saved.isOk());
        assertEquals("Park + Pond", locations("2001")[1].getName());
    }

    @Test
    public void pushedNotificationIsFetchedBySerial() throws Exception {
        String[] message = mServer.notify(2001, NotificationId.UNSAFE_ZONE.getKey(),
                NotificationActions.ACTION_DISPLAY_LOCATION_SCREEN.key(), "http://localhost/zone").split("#");
        NotificationDataResponse reply = send(new GetNotificationDataRequest<>(NotificationDataResponse.class, got(), mFailed,
                mContext, DEV).setData(Integer.parseInt(message[2]), Integer.parseInt(message[1]), 0));
        NotificationResponseEntity notification = reply.getNotificationDataResponse();
        assertEquals(NotificationId.UNSAFE_ZONE, notification.getNotificationId());
        assertEquals(NotificationActions.ACTION_DISPLAY_LOCATION_SCREEN, notification.getAction());
        assertEquals(2001, notification.getProfileId());
        assertEquals("http://localhost/zone", notification.getData().getLink());

        NotificationDataResponse unknown = send(new GetNotificationDataRequest<>(NotificationDataResponse.class, got(), mFailed,
                mContext, DEV).setData(99, Integer.parseInt(message[1]), 0));
        assertEquals(ErrorCodes.INVALID_NOTIFICATION_SERIAL, code(unknown));
    }

    @Test
    public void childPushModeFollowsTheParentApp() throws Exception {
        for (boolean on : new boolean[] {true, false}) {
            BaseResponse reply = send(new ChangeChildPushModeRequest.Builder<>(BaseResponse.class, got(), mFailed, mContext, DEV, on)
                    .productId("1").deviceId("d1").accountId("1001").profileId("-1").build());
            assertTrue(reply.isOk());
            assertEquals(on, mServer.state().getAsJsonObject("devices").getAsJsonObject("d1").get("childPushMode").getAsBoolean());
        }
    }
}

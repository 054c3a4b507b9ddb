/*
 * Drives the app through sign-in under Robolectric with the AppRunner `app` inherited from
 * AppTest. The WeChat identity is chosen through system properties set before each sign-in. Each
 * test then checks the screen name, toasts, the locally stored user, BaseApplication's static
 * login fields and the fake server's records. Two tests close the runner and start a new one on
 * AppRunner.seed() to see where a second start lands with the login state kept from the first. The
 * last two tests call CommonUtil and BaseApplication directly, with no UI.
 */
package com.ixsarex.idook.base;

import com.ixsarex.idook.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.R;
import com.ixsarex.idook.clue.ClueListFragment;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat sign-in, the e-mail page, the home screen and a session the server no longer knows. */
public class LoginTest extends AppTest {

	/**
	 * The openid property must be set before launch because the tests rely on it to pick the
	 * account. "wx-new-user" leads to the e-mail page, while "wx-demo-openid" is expected to reach
	 * the clue list. The helper waits for the login fragment before tapping, so the tap never
	 * lands on the splash or guide.
	 */
	void signIn(String openId) {
		System.setProperty("wechat.openid", openId);
		app.launch();
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));
		app.click("login_title_layout");
	}

	/**
	 * Robolectric keeps only the latest toast's text for this check, so two clicks that both show
	 * the same message cannot be told apart here.
	 */
	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newUserSignsInAndIsAskedForAnEmailUntilAValidOneIsSaved() throws Exception {
		// Set before signIn; the test expects this property to become the stored user's nickname.
		System.setProperty("wechat.nickname", "新朋友");
		signIn("wx-new-user");
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginSuccessFragment_"));
		User stored = UserManager.getInstance().getLoginUser();
		assertEquals("新朋友", stored.entity.nickname);
		// Sign-in must already have copied the stored user's uId into the static
		// BaseApplication.mUid.
		assertEquals(stored.uId, BaseApplication.mUid);

		// The expected toast is the string resource plus one trailing space, and assertEquals
		// needs that space exactly.
		String illegal = RuntimeEnvironment.getApplication().getString(R.string.regist_error_email_illegal) + " ";
		app.click("login_success_action");
		assertEquals(illegal, toast());
		app.type("login_success_input_email_ext", "not-an-address");
		app.click("login_success_action");
		assertEquals(illegal, toast());
		// After both rejected tries and 500 ms more, the e-mail page must still be showing.
		app.run(500);
		assertEquals("LoginActivity/LoginSuccessFragment_", app.screen());

		app.type("login_success_input_email_ext", "friend@example.com");
		app.click("login_success_action");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueListFragment_"));
		// The address has to reach both the server's user record, read back through app.call, and
		// the locally stored login user.
		JSONObject user = app.call("getUserInfo", "{\"uId\":\"" + stored.uId + "\"}");
		assertEquals("friend@example.com", user.getJSONObject("data").getJSONObject("entity").getString("email"));
		assertEquals("friend@example.com", UserManager.getInstance().getLoginUser().entity.email);
	}

	@Test
	public void userWithAnEmailGoesHomeAndBindsPushAndTheNextStartGoesStraightHome() throws Exception {
		// The push client id is saved before sign-in. The test expects it in
		// BaseApplication.mPushUserId and bound on the server to "u-demo", the demo openid's user.
		SharedPreferencesUtil.saveClientId(BaseApplication.mContext, "cid-42");
		signIn("wx-demo-openid");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueListFragment_"));
		app.settle();
		assertEquals("cid-42", BaseApplication.mPushUserId);
		assertEquals("cid-42", app.server.pushIdOf("u-demo"));
		app.click("index_tab_active_layout");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveListFragment_"));
		app.settle();
		// The first child of a tab's layout carries the selected state. It is on for the active
		// tab and off again once the clue tab is chosen.
		assertTrue(((android.view.ViewGroup) app.view("index_tab_active_layout")).getChildAt(0).isSelected());
		app.click("index_tab_profile_layout");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ProfileFragment_"));
		app.settle();
		app.click("index_tab_clue_layout");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueListFragment_"));
		assertFalse(((android.view.ViewGroup) app.view("index_tab_active_layout")).getChildAt(0).isSelected());
		// The current clue fragment is kept. After ClueListFragment.add is called with the
		// activity's root id, that same instance must not be detached.
		android.support.v4.app.Fragment clue = app.topFragment();
		ClueListFragment.add(((BaseActivity) app.current()).mRootId);
		app.run(100);
		assertFalse(clue.isDetached());

		// The restart launches straight into the clue list with no sign-in step, so the login
		// stored in the first run is used.
		app.close();
		app = new AppRunner(AppRunner.seed());
		app.launch();
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueListFragment_"));
	}

	@Test
	public void aSessionTheServerNoLongerKnowsGoesBackToLogin() {
		// A locally stored user whose "u-gone" id the seed server is expected not to know. Its
		// blank entity has no e-mail, so launch lands on the e-mail page. Saving an address there
		// must send the app back to login and clear the stored user.
		User gone = new User();
		gone._id = "u-gone";
		gone.entity = new com.ixsarex.idook.mode.UserInfo();
		UserManager.getInstance().loginAction(gone);
		app.launch();
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginSuccessFragment_"));
		app.type("login_success_input_email_ext", "gone@example.com");
		app.click("login_success_action");
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));
		assertNull(UserManager.getInstance().getLoginUser());
	}

	@Test
	public void responseRules() throws Exception {
		// responseSuccess is true only for err 0 in these cases; a non-zero err, a null response
		// or a JSON object with no err key all give false. checkUser is true for err 401 and false
		// for 1 or null. checkEmail rejects a domain with no dot and an empty part before the @.
		Gson gson = new Gson();
		assertTrue(CommonUtil.responseSuccess(gson.fromJson("{\"err\":0}", BaseResponse.class)));
		assertFalse(CommonUtil.responseSuccess(gson.fromJson("{\"err\":1,\"errMsg\":\"x\"}", BaseResponse.class)));
		assertFalse(CommonUtil.responseSuccess((BaseResponse) null));
		assertTrue(CommonUtil.responseSuccess(new JSONObject("{\"err\":0,\"data\":{}}")));
		assertFalse(CommonUtil.responseSuccess(new JSONObject("{\"data\":{}}")));
		assertTrue(CommonUtil.checkUser(gson.fromJson("{\"err\":401}", BaseResponse.class)));
		assertFalse(CommonUtil.checkUser(gson.fromJson("{\"err\":1}", BaseResponse.class)));
		assertFalse(CommonUtil.checkUser(null));
		assertTrue(CommonUtil.checkEmail("a.b@example.com"));
		assertFalse(CommonUtil.checkEmail("a@b"));
		assertFalse(CommonUtil.checkEmail("@example.com"));
	}

	@Test
	public void theStoredUserKeepsItsProfileAndTakesItsIdFromTheServerId() {
		User user = new User();
		user._id = "u-7";
		user.entity = new com.ixsarex.idook.mode.UserInfo();
		user.entity.nickname = "七";
		UserManager.getInstance().loginAction(user);
		// mUid is cleared so checkLogin has to rebuild it from the stored user's _id ("u-7") and
		// also fill mCurrentUser with its entity.
		BaseApplication.mUid = null;
		assertTrue(BaseApplication.checkLogin());
		assertEquals("u-7", BaseApplication.mUid);
		assertEquals("七", BaseApplication.mCurrentUser.entity.nickname);
		UserManager.getInstance().logoutAction("u-7");
		assertNull(UserManager.getInstance().getLoginUser());
		assertFalse(BaseApplication.checkLogin());
		// Even with mUid set by hand, clear() must leave checkLogin false.
		BaseApplication.mUid = "u-7";
		BaseApplication.clear();
		assertFalse(BaseApplication.checkLogin());
	}
}

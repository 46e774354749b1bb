/*
 * Exercises LoginViewModel, backed by LoginRepository and LoginDataSource, against the test
 * backend, and the UserDB database on the Robolectric application. Sign-in results arrive
 * asynchronously in the model's LiveData, so the login helper starts a request and waits until
 * getLoginResult holds a value. Form validation, by contrast, is read straight from
 * getLoginFormState. The UserDB test checks that inserting an existing id fails and leaves a
 * single row.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.LoginType;
import com.milevex.exploreshop.user.login.data.LoginDataSource;
import com.milevex.exploreshop.user.login.data.LoginRepository;
import com.milevex.exploreshop.user.login.data.UserDB;
import com.milevex.exploreshop.user.login.ui.login.LoginResult;
import com.milevex.exploreshop.user.login.ui.login.LoginViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The login form model (name + password, or phone + SMS code) and the phone's user database. */
@RunWith(RobolectricTestRunner.class)
public class LoginTemplateTest extends Harness {

    /**
     * JUnit creates a new test instance, and so a new model, for each test, so a login type set in
     * one test does not carry into another.
     */
    private final LoginViewModel model = new LoginViewModel(new LoginRepository(new LoginDataSource()));

    /**
     * Waits until the result LiveData is non-null and returns that value. Each test calls this at
     * most once, so the value read is the answer to this call.
     */
    private LoginResult login(String username, String password) {
        model.login(username, password);
        waitFor(() -> model.getLoginResult().getValue() != null);
        return model.getLoginResult().getValue();
    }

    @Test
    public void aNameAndPasswordSignInAndKeepTheUser() {
        assertEquals("李明", login("李明", "abc123").getSuccess().getDisplayName());
        // A successful name login also sets the static Constant.userid and stores the user's row
        // in UserDB, which the next lines read back under id 1001.
        assertEquals("1001", Constant.userid);
        UserDB db = new UserDB(RuntimeEnvironment.getApplication());
        assertEquals("13800000001", db.loadUser(1001).getPhone());
        db.close();
    }

    @Test
    public void aPhoneAndItsSmsCodeSignIn() throws Exception {
        // Asks the backend to send a code first, so that Backend.smsCode below has a code to
        // return for that phone.
        new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "sendLoginSms")
                .post(new FormBody.Builder().add("phone", "13900000002").build()).build()).execute().close();
        model.setLoginType(LoginType.PhoneWithMessageCode);
        assertEquals("王芳", login("13900000002", Backend.smsCode("13900000002")).getSuccess().getDisplayName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndABlankNameNeverSent() {
        assertEquals("用户名或密码错误", login("李明", "abc124").getErrorMsg());
        // A blank name is caught by form validation, so no result is awaited; the error sits in
        // the form state as a string resource id.
        model.login(" ", "abc123");
        assertEquals(Integer.valueOf(R.string.invalid_username), model.getLoginFormState().getValue().getUsernameError());
    }

    @Test
    public void theUserDatabaseKeepsOneRowPerUser() {
        UserDB db = new UserDB(RuntimeEnvironment.getApplication());
        assertTrue(db.insert("7", "张三", "13700000007"));
        // A second insert with the same id "7" returns false, and the count of 1 below shows that
        // it added no row.
        assertFalse(db.insert("7", "李四", "13700000008"));
        db.update(7, "张三丰");
        assertEquals("张三丰", db.loadUser(7).getUser_name());
        assertEquals(1, db.loadUsers().size());
        db.delete(7);
        assertNull(db.loadUser(7));
        db.close();
    }
}

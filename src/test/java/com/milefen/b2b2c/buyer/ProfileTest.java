/*
 * Drives the profile screen, the screens it opens and the invitation screen through Robolectric
 * against the stub shop server. It covers editing gender, birthday, real name, ID number and
 * nickname, applying for real name as a person or a company, changing the avatar, and inviting
 * friends. profile signs a user in and opens the profile. pick, enter and answerPicker then answer
 * the list dialogs, input dialogs and picture picker that the screen opens. Results are polled
 * with idleUntil until a reply has been shown, then checked on screen and in the server's state.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.fragment.AuthenticationFragment;
import com.milefen.b2b2c.buyer.fragment.EnterpriseFragment;
import com.milefen.b2b2c.buyer.fragment.NicknameFragment;
import com.milefen.b2b2c.buyer.fragment.ReviewStatusFragment;
import com.milefen.b2b2c.buyer.fragment.UCInformationModify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.ShopState;

import static com.milefen.b2b2c.buyer.AccountTest.toast;
import static com.milefen.b2b2c.buyer.AccountTest.top;
import static com.milefen.b2b2c.buyer.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen and the screens it opens, and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ShopTest {

    /**
     * Reads the shown text of the view with this id. It fails if the view is not a TextView or is
     * not in the current layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** The profile screen of a signed-in user, opened from the user centre. */
    MainActivity profile(String userId, String token) throws Exception {
        // Both taps run with no wait between them.
        signIn(userId, token);
        MainActivity main = launch();
        tap(main.findViewById(R.id.navigation_usercenter));
        tap(main.findViewById(R.id.uc_profile));
        // The profile fragment must already be on top right after the tap. Its data arrives later,
        // so tests that read it wait with idleUntil.
        assertTrue(top(main) instanceof UCInformationModify);
        return main;
    }

    /** Taps the item at position of the list dialog now shown. */
    void pick(int position) {
        // The list inside the latest dialog. Calling this when the latest dialog has no
        // layout_listview fails with a NullPointerException.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_listview);
        // Advances the main looper clock by one second, so tasks the dialog posted with a delay
        // run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The position is passed as both position and id, and the clicked view is null.
        list.performItemClick(null, position, position);
        // Runs what the click posted, such as the request or the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the input dialog now shown and taps its OK button. */
    void enter(String text) {
        // The latest dialog must be the input dialog with a name field and a commit button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_name)).setText(text);
        tap(dialog.findViewById(R.id.b_diglog_commit));
    }

    @Test
    public void showsTheProfileAndEditsItsFields() throws Exception {
        MainActivity main = profile("1", "t1");
        // Waits for the profile reply. The other fields are filled from the same reply, so they
        // can be asserted at once.
        idleUntil(() -> text(main, R.id.tv_name).equals("小买家"));
        assertEquals("男", text(main, R.id.tv_gender));
        assertEquals("1990-5-7", text(main, R.id.tv_birthday));
        assertEquals("个人买家", text(main, R.id.tv_user));
        assertEquals("未实名", text(main, R.id.tv_idcard));

        tap(main.findViewById(R.id.rl_tv_gender));
        // Item 1 of the gender list is "女", as the wait below shows.
        pick(1);
        idleUntil(() -> text(main, R.id.tv_gender).equals("女"));

        tap(main.findViewById(R.id.rl_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here, so (1991, 0, 2) is 2 January. The profile shows it
        // one-based without padding, as "1991-1-2", the same as "1990-5-7".
        picker.updateDate(1991, 0, 2);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> text(main, R.id.tv_birthday).equals("1991-1-2"));

        tap(main.findViewById(R.id.rl_real_name));
        // An empty real name is refused with a toast.
        enter("");
        assertEquals("请输入真实姓名", toast());
        enter("张三");
        idleUntil(() -> text(main, R.id.tv_real_name).equals("张三"));

        tap(main.findViewById(R.id.rl_person_card_index_number));
        // Four characters are refused: the number must be 18 long.
        enter("1234");
        assertEquals("身份证号码长度应该为18位。", toast());
        enter("11010519491231002X");
        idleUntil(() -> "修改成功".equals(toast()));
        // The saved number is shown by the profile's reload, which is sent after the toast.
        idleUntil(() -> text(main, R.id.tv_person_card_index_number).equals("11010519491231002X"));
        // The server stored the number for user 1.
        assertEquals("11010519491231002X", server.state().profile(server.state().userById("1")).id_number);
    }

    @Test
    public void aFailedReplyLeavesTheProfileAsItWas() throws Exception {
        // With the token "expired" the change is refused with "修改失败". The fields keep the "未设置"
        // text, since they were never filled.
        MainActivity main = profile("1", "expired");
        tap(main.findViewById(R.id.rl_tv_gender));
        pick(0);
        idleUntil(() -> "修改失败".equals(toast()));
        assertEquals("未设置", text(main, R.id.tv_name));
        assertEquals("未设置", text(main, R.id.tv_gender));
    }

    @Test
    public void editsTheNickname() throws Exception {
        MainActivity main = profile("1", "t1");
        tap(main.findViewById(R.id.rl_tv_name));
        assertTrue(top(main) instanceof NicknameFragment);
        View save = main.findViewById(R.id.submit);
        tap(save);
        assertEquals("昵称不能为空", toast());
        // One character is below the 2 to 15 range.
        type(main, R.id.et_nickname, "小");
        tap(save);
        assertEquals("请输入长度为2-15位数的昵称", toast());
        // A name starting with "用户" is refused.
        type(main, R.id.et_nickname, "用户小王");
        tap(save);
        assertEquals("昵称不能用用户开头", toast());
        // "企业买家" is turned down only after the server replies, hence the wait.
        type(main, R.id.et_nickname, "企业买家");
        tap(save);
        idleUntil(() -> "昵称已存在".equals(toast()));

        // The space is dropped as it is typed, so "小 王" becomes "小王".
        type(main, R.id.et_nickname, "小 王");
        assertEquals("小王", text(main, R.id.et_nickname));
        tap(save);
        // A successful save leaves the nickname screen and shows the new name on the profile.
        idleUntil(() -> top(main) instanceof UCInformationModify && text(main, R.id.tv_name).equals("小王"));
        assertEquals("修改成功", toast());
    }

    @Test
    public void showsTheRealNameStatusAndReapplies() throws Exception {
        // User 2's real-name review has failed, so the not-through panel shows and the
        // under-review panel is hidden.
        MainActivity main = profile("2", "t2");
        tap(main.findViewById(R.id.rl_idcard));
        idleUntil(() -> top(main) instanceof ReviewStatusFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notthrough).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_review).getVisibility());
        // Reapplying from the failed review opens the company form.
        tap(main.findViewById(R.id.notthrough_submit));
        idleUntil(() -> top(main) instanceof EnterpriseFragment);
    }

    @Test
    public void appliesForCompanyRealName() throws Exception {
        MainActivity main = profile("2", "t2");
        tap(main.findViewById(R.id.rl_idcard));
        idleUntil(() -> top(main) instanceof ReviewStatusFragment);
        tap(main.findViewById(R.id.notthrough_submit));
        idleUntil(() -> top(main) instanceof EnterpriseFragment);
        View submit = main.findViewById(R.id.submit);
        tap(submit);
        assertEquals("请输入企业名称", toast());

        // Spaces are dropped here too, so the field holds "星光贸易".
        type(main, R.id.et_enterprise_name, "星光 贸易");
        assertEquals("星光贸易", text(main, R.id.et_enterprise_name));
        type(main, R.id.et_registration, "91110000123456789X");
        type(main, R.id.et_enterprise_man, "李四");
        type(main, R.id.et_enterprise_phone, "13700000002");
        // smsCode taps the get-code button for this phone and returns the code, which is typed
        // straight in.
        type(main, R.id.et_verification, smsCode(main.findViewById(R.id.btn_getcode), "13700000002"));
        tap(submit);
        // All text fields are filled but no ID photo has been added yet.
        assertEquals("请上传身份证照", toast());
        tap(main.findViewById(R.id.add_img));
        pick(0);
        answerPicker(main);
        // Waits for the picked photo's upload before submitting.
        idleUntilRequestsDone();
        tap(submit);
        idleUntil(() -> top(main) instanceof UCInformationModify);
        assertEquals("申请成功", toast());

        // After the application, the status screen shows it under review.
        tap(main.findViewById(R.id.rl_idcard));
        idleUntil(() -> top(main) instanceof ReviewStatusFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_review).getVisibility());
    }

    /** Answers the system's picker, which the screen has just opened, with a small picture the test made. */
    byte[] answerPicker(Activity activity) throws Exception {
        // Writes a fresh 8×8 RGB PNG into the app's cache directory and answers the picker with a
        // file URI to it.
        File picture = new File(context().getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Returns the file's bytes so callers can compare them with what was uploaded.
        return Files.readAllBytes(picture.toPath());
    }

    @Test
    public void changesTheAvatarToAPickedPicture() throws Exception {
        MainActivity main = profile("1", "t1");
        tap(main.findViewById(R.id.rl_head_image_change));
        pick(0);
        byte[] picture = answerPicker(main);
        ShopState.Profile profile = server.state().profile(server.state().userById("1"));
        // Waits until the server profile's photo points at an upload URL, then until the requests
        // end. The downloaded picture must then equal the file's bytes.
        idleUntil(() -> profile.photo.contains("/upload/"));
        idleUntilRequestsDone();
        try (InputStream in = new URL(profile.photo).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void appliesForPersonalRealName() throws Exception {
        MainActivity main = profile("1", "t1");
        tap(main.findViewById(R.id.rl_idcard));
        // User 1 has no real name yet, so the status item opens the personal form directly.
        idleUntil(() -> top(main) instanceof AuthenticationFragment);
        View submit = main.findViewById(R.id.submit);
        tap(submit);
        assertEquals("请输入真实姓名", toast());

        type(main, R.id.et_real_name, "张三");
        type(main, R.id.et_id_number, "11010519491231002X");
        type(main, R.id.et_enterprise_phone, "13700000001");
        String code = smsCode(main.findViewById(R.id.btn_getcode), "13700000001");
        // Changes only the first digit so the code is surely wrong: "1234" becomes "2234", and
        // "5678" becomes "1678".
        type(main, R.id.et_verification, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        tap(main.findViewById(R.id.add_img));
        pick(0);
        answerPicker(main);
        idleUntilRequestsDone();
        tap(submit);
        idleUntil(() -> "验证码错误".equals(toast()));
        // The correct code is then accepted, and the profile shows again.
        type(main, R.id.et_verification, code);
        tap(submit);
        idleUntil(() -> top(main) instanceof UCInformationModify);
        assertEquals("申请成功", toast());

        tap(main.findViewById(R.id.rl_idcard));
        idleUntil(() -> top(main) instanceof ReviewStatusFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_review).getVisibility());
    }

    @Test
    public void invitesFriends() throws Exception {
        signIn("1", "t1");
        MainActivity main = launch();
        tap(main.findViewById(R.id.navigation_usercenter));
        tap(main.findViewById(R.id.uc_invite));
        // The invitation code, the friends list and the rule text arrive separately, so the test
        // waits for all three.
        idleUntil(() -> text(main, R.id.my_invitation_code).equals("BUYER0001")
                && ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter() != null
                && !text(main, R.id.tv_rule).isEmpty());
        assertTrue(text(main, R.id.tv_rule).startsWith("1. 每成功邀请一位好友注册"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", text(main, R.id.tv_finish));
        // Measuring and laying out the list creates its child views. Without this, getChildAt(0)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("buyer2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("【已完成】", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());

        // The copy button puts the invitation code on the clipboard.
        tap(main.findViewById(R.id.copy_top));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BUYER0001", clipboard.getText().toString());

        View submit = main.findViewById(R.id.submit);
        tap(submit);
        // An empty invitation code is refused with a toast.
        assertEquals("请输入邀请码", toast());
        type(main, R.id.invitation_code, "NOSUCH000");
        tap(submit);
        idleUntil(() -> "邀请码不存在".equals(toast()));
        type(main, R.id.invitation_code, "BUYER0002");
        tap(submit);
        idleUntil(() -> "提交成功".equals(toast()));
        // After a successful submit the button is disabled.
        assertFalse(submit.isEnabled());
    }
}

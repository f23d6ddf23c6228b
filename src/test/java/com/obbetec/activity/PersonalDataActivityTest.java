/*
 * Checks the personal-data screen for a logged-in user with a preset name and sex. Sex is changed
 * through a chooser dialog, and the avatar through a gallery pick followed by a crop. After each
 * change the test clears the local copy and reloads the profile from the server, so a passing
 * assertion proves the server kept the value. The avatar flow is driven by handing activity
 * results back through the shadow activity, as the gallery and crop apps would.
 */
package com.obbetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lorvofen.R;
import com.obbetec.AppTestCase;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PersonalDataActivityTest extends AppTestCase {
	private static final String USER = "13800000001";
	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/**
	 * Name and sex are stored before the screen is built, so they are what its views show when
	 * created.
	 */
	private PersonalDataActivity start() {
		loggedIn(USER, "123456");
		DCBD_Info.setFullName("张三");
		DCBD_Info.setUserSex("男");
		return Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
	}

	/** Clears the stored profile and loads it again from the server. */
	private void reloadFromServer(PersonalDataActivity activity) throws Exception {
		// Only sex and avatar are blanked, the two values these tests change, so a restored value
		// must have come back with the reload.
		DCBD_Info.setUserSex("");
		DCBD_Info.setUserAvatar("");
		reloadProfile(activity, USER);
	}

	private void chooseSex(PersonalDataActivity activity, int choice, String shown) throws Exception {
		activity.findViewById(R.id.rl_changesex).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		final TextView sex = (TextView) activity.findViewById(R.id.tv_changesex);
		// The wait ends once the label shows the expected text, so the label may be updated either
		// at once or after a server reply.
		waitFor(() -> shown.equals(sex.getText().toString()));
	}

	@Test
	public void sexChoiceIsRecordedOnServer() throws Exception {
		PersonalDataActivity activity = start();
		assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_fullname)).getText().toString());
		assertEquals("男", ((TextView) activity.findViewById(R.id.tv_changesex)).getText().toString());
		// Switching to the other value and then back shows that each choice is saved, not only one
		// that happens to match the starting value.
		chooseSex(activity, R.id.choose_women, "女");
		reloadFromServer(activity);
		assertEquals("女", DCBD_Info.getUserSex());
		chooseSex(activity, R.id.choose_man, "男");
		reloadFromServer(activity);
		assertEquals("男", DCBD_Info.getUserSex());
	}

	@Test
	public void galleryAvatarIsCroppedAndUploaded() throws Exception {
		PersonalDataActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.rl_changeavatar).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.choose_by_local).performClick();
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The pick result carries only the image's content URI, and the crop request must reuse
		// that URI unchanged.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(image, crop.getData());
		// The crop output is a fixed file name in the folder Utils.getFileAddress(1) names; the
		// test writes the image there itself, as a crop app would.
		File cropped = new File(Utils.getFileAddress(1) + "dcbdavart.jpg");
		assertEquals(Uri.fromFile(cropped), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Files.write(cropped.toPath(), PNG);
		// The expected avatar is that file's Base64 text, produced by the app's own helper so the
		// encodings match exactly.
		final String expected = Utils.fileToBase64(cropped);
		// the crop app writes the file given in EXTRA_OUTPUT and may hand back no intent
		shadow.receiveResult(crop, Activity.RESULT_OK, null);

		// Waiting for the local store first, then reloading, separates the local update from what
		// the server returns.
		waitFor(() -> expected.equals(DCBD_Info.getUserAvatar()));
		reloadFromServer(activity);
		assertEquals(expected, DCBD_Info.getUserAvatar());
	}
}

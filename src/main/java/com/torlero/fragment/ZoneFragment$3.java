/*
 * Receives the result codes that the fragment's background runnables post and applies them to the
 * UI. The codes cover the zone info load (200, 300, 400), photo grid refreshes (800, 1400), avatar
 * download and setting (1700 to 2000), and skill add, change, status and delete (2100 to 2800).
 * Handler() binds to the Looper of the thread that constructs it, so all view updates here run on
 * that thread. Codes not listed fall to default and are ignored.
 */
package com.torlero.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JsonUtils;
import com.torlero.entity.SkillTypes;
import com.torlero.util.Constants;
import com.torlero.util.TipsToast;
import com.torlero.util.UploadPhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The fragment's message handler. */
class ZoneFragment$3 extends Handler {
	final ZoneFragment fragment;

	ZoneFragment$3(ZoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 200:
				try {
					// msg.obj is the JSONObject sent by the zone info runnable, and toString
					// re-serializes it for parseZoneInfo. Any exception in parsing or in setting
					// the views is caught and printed, so the progress dialog below still closes.
					fragment.zoneInfoCache = JsonUtils.parseZoneInfo(msg.obj.toString());
					Log.e("Handler", "mZoneInfos");
					if (null != fragment.zoneInfoCache) {
						Log.e("Handler", "null != mZoneInfos");
						fragment.showZoneInfo(fragment.zoneInfoCache);
						// Load state 1 applies the full zone info through setZoneInfo. Any other
						// state refreshes only the photos, the skill switch, the meet counts and
						// the orders.
						if (fragment.getLoadState() == 1) {
							fragment.setZoneInfo(fragment.zoneInfoCache);
						} else {
							fragment.setPhotoData(fragment.zoneInfoCache);
							fragment.setSkillSwitch(fragment.zoneInfoCache);
							fragment.setMeetCounts(fragment.zoneInfoCache);
							fragment.setOrdersInfo(fragment.zoneInfoCache);
						}
					} else {
						TipsToast.create(fragment.getActivity(), "个人基本资料为空", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (fragment.progressDialog != null) {
					fragment.progressDialog.dismiss();
				}
				break;
			case 300:
				// After a failed fetch, the four meet-list titles are reset to a count of 0 before
				// the server's failure text is shown.
				fragment.sendingMeetTitle.setText("已发起的约局 (" + 0 + ")");
				fragment.signUpMeetTitle.setText("已报名的约局 (" + 0 + ")");
				fragment.joinedMeetTitle.setText("参加过的约局 (" + 0 + ")");
				fragment.invitedMeetTitle.setText("被邀请的约局 (" + 0 + ")");
				TipsToast.create(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (fragment.progressDialog != null) {
					fragment.progressDialog.dismiss();
				}
				break;
			case 400:
				// Code 400 covers both a JSON error and a null reply from the zone info request;
				// the toast text comes from msg.obj.
				TipsToast.create(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (fragment.progressDialog != null) {
					fragment.progressDialog.dismiss();
				}
				break;
			case 800:
				// Sent after a successful upload, once the runnable has already updated photoUrls.
				fragment.showPhotoGrid(fragment.photoUrls);
				break;
			// 1500 and 1600 show the same delete-failure toast.
			case 1500: {
				TipsToast.create(fragment.getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
			}
			break;
			case 1400: {
				fragment.showPhotoGrid(fragment.photoUrls);
				TipsToast.create(fragment.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			}
			break;
			case 1600: {
				TipsToast.create(fragment.getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
			}
			break;
			case 101:
				TipsToast.create(fragment.getActivity(), "获取订单失败", Toast.LENGTH_SHORT).show();
				break;
			case 102:
				fragment.openConfirmPayment(fragment.orderDetails);
				break;
			// Carries the bitmap from the photo download, which is written to a file in the avatar
			// directory. Only when saving succeeds is the profile refreshed and SetAvatarHandler
			// started on a new thread; otherwise a failure toast is shown.
			case 1700: {
				// 设置头像
				boolean ret = fragment.saveBitmapToFile((Bitmap) msg.obj, UploadPhotoUtils.avatarDir, UploadPhotoUtils.avatarDir + "vatar.jpeg");
				if (ret) {
					fragment.refreshMyInfo();
					new Thread(fragment.new SetAvatarHandler()).start();
				} else {
					TipsToast.create(fragment.getActivity(), "头像设置失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;

			case 1800:
				TipsToast.create(fragment.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			// Carries the server path of the new avatar, which is appended to RESOURCE_URL_ALT and
			// loaded into myImage with the fragment's image options.
			case 1900:
				// 图片的显示
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + (String) msg.obj, fragment.myImage, fragment.imageOptions);
				TipsToast.create(fragment.getActivity(), "头像设置成功", Toast.LENGTH_SHORT).show();
				Log.e("ZoneFragment", "MESSAGE_SET_HEADER_SUCCESS    (String)msg.obj=" + (String) msg.obj);
				break;

			case 2000:
				TipsToast.create(fragment.getActivity(), "头像设置失败", Toast.LENGTH_SHORT).show();
				break;

			case 2100:
				TipsToast.create(fragment.getActivity(), "特长添加成功!\n哇，好多人都羡慕你的特长。", Toast.LENGTH_SHORT).show();
				// The name is recorded in selectedSkillNames before it is applied to the view.
				fragment.selectedSkillNames.add((String) msg.obj);
				fragment.applySkillName((String) msg.obj);
				break;

			case 2200:
				TipsToast.create(fragment.getActivity(), "特长添加失败", Toast.LENGTH_SHORT).show();
				break;

			case 2300:
				int status = (Integer) msg.obj;
				Log.e("ZoneFragment", "status:" + status + " getDataType()=" + fragment.getLoadState());
				// Status 1 (switch off) hides both skill rows and the divider line.
				if (status == 1) {
					fragment.skillFirstLayout.setVisibility(View.GONE);
					fragment.skillSecondLayout.setVisibility(View.GONE);
					TipsToast.create(fragment.getActivity(), "特长已关闭", Toast.LENGTH_SHORT).show();
					fragment.mySkillLine.setVisibility(View.GONE);
				} else {
					// When the switch is turned on, an empty first slot shows only the first row;
					// otherwise both rows are shown.
					if (TextUtils.isEmpty(fragment.skillFirst.getText().toString())) {
						fragment.skillFirstLayout.setVisibility(View.VISIBLE);
						fragment.skillSecondLayout.setVisibility(View.GONE);
					} else {
						fragment.skillFirstLayout.setVisibility(View.VISIBLE);
						fragment.skillSecondLayout.setVisibility(View.VISIBLE);
					}
					TipsToast.create(fragment.getActivity(), "特长已打开", Toast.LENGTH_SHORT).show();
					fragment.mySkillLine.setVisibility(View.VISIBLE);
				}
				break;
			case 2400:
				// On failure the rows are set the other way from the request: a failed 2 hides
				// them, and a failed 1 shows them as the success path does. The divider line is
				// shown in both cases.
				if (((Integer) msg.obj).intValue() == 2) {
					fragment.skillFirstLayout.setVisibility(View.GONE);
					fragment.skillSecondLayout.setVisibility(View.GONE);
				} else {
					if (TextUtils.isEmpty(fragment.skillFirst.getText().toString())) {
						fragment.skillFirstLayout.setVisibility(View.VISIBLE);
						fragment.skillSecondLayout.setVisibility(View.GONE);
					} else {
						fragment.skillFirstLayout.setVisibility(View.VISIBLE);
						fragment.skillSecondLayout.setVisibility(View.VISIBLE);
					}
				}
				fragment.mySkillLine.setVisibility(View.VISIBLE);
				break;
			case 2500:
				TipsToast.create(fragment.getActivity(), "特长修改成功!\n哇，好多人都羡慕你的特长。", Toast.LENGTH_SHORT).show();
				int mIndex;
				SkillTypes skillType = (SkillTypes) msg.obj;
				// skillID holds the slot index as text; a value that does not parse falls back to
				// slot 0.
				try {
					mIndex = Integer.parseInt(skillType.skillID);

				} catch (Exception ex) {
					mIndex = 0;

				}
				fragment.removeSkillName(mIndex);
				Log.e("ZoneFragment", " mIndex=" + mIndex + " skillType.skillName" + skillType.skillName);
				fragment.selectedSkillNames.add(skillType.skillName);
				fragment.setSkillName(skillType.skillName, mIndex);
				break;
			case 2600:
				TipsToast.create(fragment.getActivity(), "特长修改失败", Toast.LENGTH_SHORT).show();
				break;

			case 2700:
				// msg.obj is the Integer position from the delete runnable; it selects which name
				// to remove and which slot to clear.
				int position_del = (Integer) msg.obj;
				fragment.removeSkillName(position_del);
				fragment.clearSkillSlot(position_del);
				TipsToast.create(fragment.getActivity(), "特长删除成功!", Toast.LENGTH_SHORT).show();
				break;
			case 2800:
				TipsToast.create(fragment.getActivity(), "特长删除失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
	}
}

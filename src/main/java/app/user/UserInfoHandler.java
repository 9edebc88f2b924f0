/*
 * Turns a server reply string for one user action into a stored profile and a Handler message. On
 * "success" it fills a UserInfo from "result", takes the delivery fields from the "address_list"
 * entries flagged as default, saves the profile through UserInfoStore, then sends that action's
 * success code. On "error" it sends the action's failure code with the server text. Any other
 * status, or malformed JSON, sends nothing, so a caller waiting on the handler gets no reply.
 */
package app.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import common.CommonHelper;

import myzone.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoHandler implements UserActions {

	// response：后台返回的字符串
	public static void dispatchResponse(Context context, Handler handler,
			String response, ActionType type) {
		UserInfo userInfo = null;
		try {
			JSONObject responseJson = new JSONObject(response);
			userInfo = new UserInfo();
			// optString yields an empty string when "status" is absent, so such a reply falls
			// through both branches and sends no message.
			if (responseJson.optString("status").equals("success")) {
				// A success without "result" is a parse failure (JSONException below).
				JSONObject result = responseJson.getJSONObject("result");
				userInfo.age = result.optString("age");
				userInfo.sex = result.optString("sex");
				userInfo.nikeName = result.optString("username");
				userInfo.phoneNumber = result.optString("mobile");
				userInfo.sessionId = result.optString("session_id");
				userInfo.hasPassword = result.optInt("has_password");
				userInfo.online = true;

				// 解析地址列表
				JSONArray array = result.optJSONArray("address_list");
				boolean isDefault = false;
				int arrayCount = 0;
				if (array != null) {
					arrayCount = array.length();
					for (int i = 0; i < arrayCount; i++) {
						JSONObject object = array.optJSONObject(i);
						if (object != null) {
							// 地址是否是默认地址
							if (object.optInt("default") > 0) {
								userInfo.acceptName = object
										.optString("accept_name");
								userInfo.acceptMobile = object
										.optString("mobile");
								userInfo.telphone = object.optString("telphone");
								userInfo.acceptAddress = object
										.optString("address_detail");
								userInfo.addressId = object
										.optInt("address_id");
								isDefault = true;
							} else {
								isDefault = false;
							}
						}
					}

					// 如果不存在默认地址，则清空数据库中的地址
					if (!isDefault) {
						UserInfo storedInfo = UserInfoStore.loadUserInfo(context);
						if (storedInfo != null
								&& !CommonHelper
										.isEmptyOrNull(storedInfo.acceptAddress)) {
							UserInfoStore.clearAddress(context);
						}
					}
				}
				// Saving happens before the message is sent, so a receiver that reloads from
				// UserInfoStore sees the new profile with online set to true.
				UserInfoStore.saveUserInfo(context, userInfo);
				Message msg = handler.obtainMessage();
				// Success codes are odd and each matching failure code below is one higher, e.g.
				// LOGIN gives 1 here and 2 on error; an unmatched type leaves what at 0.
				if (type == ActionType.REGISTER) {
					msg.what = 15;
				} else if (type == ActionType.LOGIN) {
					msg.what = 1;
				} else if (type == ActionType.THIRD_LOGIN) {
					msg.what = 21;
				} else if (type == ActionType.FORGOT_PASSWORD) {
					msg.what = 13;
				} else if (type == ActionType.MODIFY_NIKENAME) {
					msg.what = 17;
				} else if (type == ActionType.MODIFY_PASSWORD) {
					msg.what = 19;
				} else if (type == ActionType.BIND_PHONE) {
					msg.what = 9;
				} else if (type == ActionType.GET_USER_INFO) {
					msg.what = 11;
				}
				handler.sendMessage(msg);
			} else if (responseJson.optString("status").equals("error")) {
				String msgString = responseJson.optString("message");
				Message msg = new Message();
				// obj stays null when the server sends no text, so receivers must handle a missing
				// string.
				if (!CommonHelper.isEmptyOrNull(msgString)) {
					msg.obj = msgString;
				}
				if (type == ActionType.REGISTER) {
					msg.what = 16;
				} else if (type == ActionType.LOGIN) {
					msg.what = 2;
				} else if (type == ActionType.THIRD_LOGIN) {
					msg.what = 22;
				} else if (type == ActionType.FORGOT_PASSWORD) {
					msg.what = 14;
				} else if (type == ActionType.MODIFY_NIKENAME) {
					msg.what = 18;
				} else if (type == ActionType.MODIFY_PASSWORD) {
					msg.what = 20;
				} else if (type == ActionType.BIND_PHONE) {
					msg.what = 10;
				} else if (type == ActionType.GET_USER_INFO) {
					msg.what = 12;
				}
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// Parse failures are only printed and nothing reaches the handler.
			e.printStackTrace();
		}
	}
}

/*
 * Builds the JSON request bodies sent to a remote HTTP API and turns its JSON replies into model
 * objects carried by callbacks. Every request builder starts from createBaseRequest, which adds
 * device fields, a millisecond timestamp and an auth string computed from the endpoint name, and
 * then adds its own fields. Most parsers first pass the raw reply through parseResponse. It writes
 * the "ok" status into the callback, starts XgService on a forced update, and returns the body
 * only for codes 100 and 103; the parser then fills the callback's data field. URL-encoded text
 * goes through decodeUrl, and nearly every failure is swallowed, so callers receive a partly
 * filled callback instead of an exception.
 */
package network;

import model.AppIcon;
import model.Anchor;
import model.BookEntry;
import model.BrandInfo;
import model.Catalog;
import model.FeedbackMessage;
import model.GoodsItem;
import model.Holder;
import model.Library;
import model.Marker;
import model.NameValue;
import model.Notice;
import model.Record;
import model.RecordManager;
import model.ResultItem;
import model.Section;
import model.SegmentList;
import model.Session2;
import model.Settings;
import model.StringList;
import model.Task;
import model.TextHolder;
import model.Volume;

import android.content.Intent;

import app.data.AppConfig;
import app.data.ConfigStore;

import com.xg.sdk.XgSdk;

import common.CommonHelper;

import callback.ErrorCallback;
import callback.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import manage.AppManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import service.XgService;

/**
 * Holds only static methods and no fields of its own. The state it reads lives in AppManager
 * (context, channel, device stats), CommonHelper (version codes, package name) and ConfigStore, so
 * those must be set up before any request is built or any reply is parsed.
 */
public final class ApiRequest {

	/**
	 * Parses the reply as a JSON object and copies its integer "ok" field into errorcallback.code,
	 * so the caller sees the status even when no body comes back. The body is returned only for
	 * code 100 or 103. A null reply, code -2 and every other code (a missing "ok" reads as 0) give
	 * null, which each parser treats as "leave data unset". errorcallback must be non-null
	 * whenever response is not. If the reply's top level is not an object, the cast throws
	 * ClassCastException, which callers catch along with JSON errors.
	 */
	private static JSONObject parseResponse(String response,
			ErrorCallback errorcallback) throws JSONException {

		JSONObject result = null;
		if (response != null) {
			JSONObject responseJson = (JSONObject) new JSONTokener(response).nextValue();
			// optInt yields 0 when "ok" is absent or not numeric, so a reply without a status
			// looks the same as one that sends 0.
			errorcallback.code = responseJson.optInt("ok");
			if (errorcallback.code == -2) {
				String title = null;
				String notice = null;
				String apkUrl = null;
				// The "msg" object is optional here. When it is missing, title, notice and URL
				// stay null and are still put into the intent as null extras.
				JSONObject msgJson = responseJson.optJSONObject("msg");
				if (msgJson != null) {
					title = msgJson.optString("title");
					notice = msgJson.optString("content");
					apkUrl = msgJson.optString("url");
				}
				// a forced update is handed over to the service
				Intent localIntent = new Intent();
				localIntent.putExtra("KEY_FORCE_UPDATE", true);
				localIntent.putExtra("KEY_TITLE", title);
				localIntent.putExtra("KEY_NOTICE", notice);
				localIntent.putExtra("KEY_APKURL", apkUrl);
				// Needs AppManager.context to be set. Because result stays null on this path, the
				// calling parser fills no data after the service is started.
				localIntent.setClass(AppManager.context, XgService.class);
				AppManager.context.startService(localIntent);
			} else if (errorcallback.code == 100 || errorcallback.code == 103)
				result = responseJson;
		}
		return result;
	}

	/**
	 * Trims the string and URL-decodes it as UTF-8, so "+" becomes a space and percent escapes
	 * become characters; for example " a%20b+c " gives "a b c". Empty or null input gives null
	 * rather than an empty string. Since optString returns "" for a missing key, every absent
	 * decoded field ends up null. A malformed escape makes URLDecoder throw
	 * IllegalArgumentException, which ends the calling parser at that field.
	 */
	private static String decodeUrl(String url)
			throws UnsupportedEncodingException {
		String decoded = null;
		if (!CommonHelper.isEmptyOrNull(url)) {
			decoded = URLDecoder.decode(url.trim(), "utf8");
		}
		return decoded;
	}

	/**
	 * Returns the common request envelope that every endpoint builder extends. path must be
	 * non-null because it is searched before the try block. Only the text after the first slash
	 * signs the request: "appApi/isUpdate" becomes "isUpdate", and a path without a slash is used
	 * whole. Any failure, including an Error thrown from the SDK call, is swallowed, and the
	 * object is returned with whatever fields were put so far.
	 */
	public static JSONObject createBaseRequest(String path) {
		int i = path.indexOf("/");
		if (i >= 0)
			path = path.substring(i + 1);
		JSONObject localJSONObject = new JSONObject();
		try {
			// The "uid" key carries the channel from AppManager.getChannel, not a per-user value;
			// updateCheckRequest sends its own uid argument under "ChannelId".
			localJSONObject.put("uid", AppManager.getChannel());
			localJSONObject.put("imei", AppManager.stats.imei);
			localJSONObject.put("imsi", AppManager.stats.imsi);
			localJSONObject.put("pkg", AppManager.stats.pkg);
			localJSONObject.put("mac", AppManager.stats.mac);
			// Computed once so that the value sent as "strtotime" and the value passed to
			// XgSdk.getAuthString are the same string. Reading the clock twice could let them
			// differ.
			String time = System.currentTimeMillis() + "";
			localJSONObject.put("strtotime", time);
			String auth = XgSdk
					.getAuthString(AppManager.context, path, time);
			localJSONObject.put("auth", auth);
		} catch (Exception e) {
		} catch (Throwable localThrowable) {
		}
		return localJSONObject;
	}

	/**
	 * Reads only the status of a reply, for endpoints whose body is not needed. A null reply gives
	 * null. A reply that cannot be parsed still gives a callback, with code left at its initial
	 * value. The forced-update side effect of parseResponse happens here too.
	 */
	public static ErrorCallback parseStatus(String response) {
		ErrorCallback localErrorCallback = new ErrorCallback();
		if (response == null)
			localErrorCallback = null;
		else
			try {
				parseResponse(response, localErrorCallback);
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localErrorCallback;
	}

	/**
	 * Adds the current and old version codes from CommonHelper, the caller's config version and
	 * the checkInstalled flag to the envelope. Unlike most builders here, a failed put is printed
	 * rather than silently dropped.
	 */
	public static JSONObject updateCheckRequest(String uid, int configVersion,
			boolean checkInstalled) {
		JSONObject localJSONObject = createBaseRequest("appApi/isUpdate");
		try {
			localJSONObject.put("version", CommonHelper.versionCode);
			localJSONObject.put("ver_o", CommonHelper.oldVersionCode);
			localJSONObject.put("ChannelId", uid);
			localJSONObject.put("config_version", configVersion);
			localJSONObject.put("isUser", checkInstalled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localJSONObject;
	}

	/**
	 * Builds the request for one news item and one notice; both ids are sent as plain integers.
	 */
	public static JSONObject newsRequest(int newsId, int noticeId) {
		JSONObject localJSONObject = createBaseRequest("notice/noticeNews");
		try {
			localJSONObject.put("newsId", newsId);
			localJSONObject.put("noticeId", noticeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localJSONObject;
	}

	/**
	 * Reads a reply whose "msg" object describes one entry (time, img, type and id) plus an
	 * optional "data" object; data's presence sets enabled. The type, stored as rank, picks what
	 * is read from data: 0 reads source_id into note, 1 builds a Volume into stats, 2 reads url
	 * into label, and other values read nothing more. An empty or null reply gives null; a reply
	 * with a bad status gives a callback without data. ResultCallback is used raw and handed to
	 * parseResponse as its ErrorCallback.
	 */
	public static ResultCallback<BookEntry> parseNewsEntry(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (CommonHelper.isEmptyOrNull(response))
			localResultCallback = null;
		else
			try {
				JSONObject localJSONObject = parseResponse(response,
						localResultCallback);
				if (localJSONObject != null) {
					JSONObject localJSONObject2 = localJSONObject
							.optJSONObject("msg");
					if (localJSONObject2 != null) {
						localResultCallback.data = new BookEntry();
						// From here on, localJSONObject is the inner data object (or null), not
						// the whole reply, and the rank branches below read from it.
						localJSONObject = localJSONObject2
								.optJSONObject("data");
						if (localJSONObject != null)
							((BookEntry) localResultCallback.data).enabled = true;
						else
							((BookEntry) localResultCallback.data).enabled = false;
						((BookEntry) localResultCallback.data).rank2 = localJSONObject2
								.optInt("time");
						((BookEntry) localResultCallback.data).caption = localJSONObject2
								.optString("img");
						((BookEntry) localResultCallback.data).rank = localJSONObject2
								.optInt("type");
						((BookEntry) localResultCallback.data).source = localJSONObject2
								.optString("id");
						// Each branch reads from data only when enabled is true, so an entry
						// without data keeps only the fields taken from msg.
						if (((BookEntry) localResultCallback.data).rank == 0) {
							if (((BookEntry) localResultCallback.data).enabled)
								((BookEntry) localResultCallback.data).note = localJSONObject
										.optString("source_id");
						} else if (((BookEntry) localResultCallback.data).rank == 1) {
							if (((BookEntry) localResultCallback.data).enabled) {
								Volume localVolume = new Volume();
								((BookEntry) localResultCallback.data).stats = localVolume;
								// Volume fields come from differently named keys: catTitle goes to
								// path, id to index, title to name, linkType to zoom, linkUrl to
								// mime, and w and h to width and height. Only the two titles are
								// URL-decoded.
								localVolume.path = decodeUrl(localJSONObject
										.optString("catTitle"));
								localVolume.index = localJSONObject
										.optInt("id");
								localVolume.name = decodeUrl(localJSONObject
										.optString("title"));
								localVolume.imgUrl = localJSONObject
										.optString("imgUrl");
								localVolume.zoom = localJSONObject
										.optInt("linkType");
								localVolume.mime = localJSONObject
										.optString("linkUrl");
								localVolume.width = localJSONObject
										.optInt("w");
								localVolume.height = localJSONObject
										.optInt("h");
							}
						} else if ((((BookEntry) localResultCallback.data).rank == 2)
								&& (((BookEntry) localResultCallback.data).enabled))
							((BookEntry) localResultCallback.data).label = localJSONObject
									.optString("url");
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	/**
	 * Works like parseNewsEntry but reads detail objects nested in "msg". Type 0 reads a "good"
	 * object into a GoodsItem, type 1 reads an "active" object into a Volume, and type 2 reads url
	 * and h5_type. data is created as soon as the status passes, so it is non-null even when msg
	 * is missing. Errors are printed, and the callback is returned with whatever was filled before
	 * the failure.
	 */
	public static ResultCallback<ResultItem> parseNewsEntryItem(
			String response) {
		ResultCallback localResultCallback1 = new ResultCallback();
		if (CommonHelper.isEmptyOrNull(response))
			localResultCallback1 = null;
		else
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback1);
				if (localJSONObject1 != null) {
					localResultCallback1.data = new ResultItem();
					JSONObject localJSONObject2 = localJSONObject1
							.optJSONObject("msg");
					if (localJSONObject2 != null) {
						((ResultItem) localResultCallback1.data).title = localJSONObject2
								.optString("img");
						((ResultItem) localResultCallback1.data).author = decodeUrl(localJSONObject2
								.optString("title"));
						((ResultItem) localResultCallback1.data).count = localJSONObject2
								.optInt("id");
						((ResultItem) localResultCallback1.data).rank = localJSONObject2
								.optInt("type");
						((ResultItem) localResultCallback1.data).summary = localJSONObject2
								.optString("mid");
						if (((ResultItem) localResultCallback1.data).rank == 0) {
							localJSONObject1 = localJSONObject2
									.optJSONObject("good");
							GoodsItem localGoodsItem = new GoodsItem();
							// The GoodsItem is attached as detail only when "good" exists;
							// otherwise detail keeps its initial value.
							if (localJSONObject1 != null) {
								((ResultItem) localResultCallback1.data).detail = localGoodsItem;
								// pid arrives as a string. A missing or non-numeric value makes
								// parseInt throw NumberFormatException, which stops the parse with
								// detail attached but its other fields unset.
								localGoodsItem.pid = Integer
										.parseInt(localJSONObject1
												.optString("pid"));
								localGoodsItem.title = decodeUrl(localJSONObject1
										.optString("title"));
								localGoodsItem.originalPrice = localJSONObject1
										.optString("original_price");
								localGoodsItem.price = localJSONObject1
										.optString("price");
								localGoodsItem.buyNum = decodeUrl(localJSONObject1
										.optString("buy_num"));
								localGoodsItem.url = localJSONObject1
										.optString("url");
								localGoodsItem.html = localJSONObject1
										.optString("html");
								localGoodsItem.editor = decodeUrl(localJSONObject1
										.optString("editer"));
								// Images fall back in a chain: big_img, else img; then small_img,
								// else the resolved big image. With only img "a.jpg", both bigImg
								// and smallImg become "a.jpg".
								String img = localJSONObject1.optString("img");
								localGoodsItem.bigImg = localJSONObject1
										.optString("big_img");
								if (CommonHelper
										.isEmptyOrNull(localGoodsItem.bigImg))
									localGoodsItem.bigImg = img;
								localGoodsItem.smallImg = localJSONObject1
										.optString("small_img");
								if (CommonHelper
										.isEmptyOrNull(localGoodsItem.smallImg))
									localGoodsItem.smallImg = localGoodsItem.bigImg;
								localGoodsItem.pcatId = localJSONObject1
										.optInt("pcat_id");
								localGoodsItem.sFlag = localJSONObject1
										.optInt("s");
								localGoodsItem.source = localJSONObject1
										.optInt("source");
								localGoodsItem.discount = decodeUrl(localJSONObject1
										.optString("discount"));
								localGoodsItem.isBaoyou = localJSONObject1
										.optInt("is_baoyou");
								localGoodsItem.isPhotograph = localJSONObject1
										.optInt("is_photograph");
								localGoodsItem.activeLastTime = localJSONObject1
										.optLong("active_last_time");
								localGoodsItem.sourceId = localJSONObject1
										.optString("source_id");
							}
						} else if (((ResultItem) localResultCallback1.data).rank == 1) {
							localJSONObject1 = localJSONObject2
									.optJSONObject("active");
							// Uses the same key-to-field mapping for Volume as parseNewsEntry, but
							// here the Volume is attached as stats before any of its fields are
							// read.
							Volume localVolume = new Volume();
							((ResultItem) localResultCallback1.data).stats = localVolume;
							localVolume.path = decodeUrl(localJSONObject1
									.optString("catTitle"));
							localVolume.index = localJSONObject1.optInt("id");
							localVolume.name = decodeUrl(localJSONObject1
									.optString("title"));
							localVolume.imgUrl = localJSONObject1
									.optString("imgUrl");
							localVolume.zoom = localJSONObject1
									.optInt("linkType");
							localVolume.mime = localJSONObject1
									.optString("linkUrl");
							localVolume.width = localJSONObject1.optInt("w");
							localVolume.height = localJSONObject1.optInt("h");
						} else if (((ResultItem) localResultCallback1.data).rank == 2) {
							((ResultItem) localResultCallback1.data).label = localJSONObject2
									.optString("url");
							((ResultItem) localResultCallback1.data).level = localJSONObject2
									.optInt("h5_type");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return localResultCallback1;
	}

	/**
	 * Reads two independent arrays from the reply body. "notice" entries become Anchor objects in
	 * the Holder's entries, and "news" entries become FeedbackMessage objects in its segments. The
	 * Holder is created once the status passes, so a reply with neither array gives an empty
	 * Holder. A null reply gives null; an empty string is passed on, fails parsing, and leaves a
	 * callback without data. The list getters are cast to ArrayList, so Holder must return its own
	 * ArrayList for the adds to reach it.
	 */
	public static ResultCallback<Holder> parseNotices(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (response == null)
			localResultCallback = null;
		else
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback);
				if (localJSONObject1 != null) {
					localResultCallback.data = new Holder();
					JSONArray localJSONArray = localJSONObject1
							.optJSONArray("notice");
					if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
						ArrayList localArrayList = (ArrayList) ((Holder) localResultCallback.data)
								.getEntries();
						int count = localJSONArray.length();
						// Runs k from 0 to count - 1; the break is the loop test written out.
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							Anchor localAnchor = new Anchor();
							// optJSONObject returns null for an element that is not an object. The
							// next read then throws, and the caught exception ends the whole
							// parse, keeping the items added so far.
							JSONObject localJSONObject2 = localJSONArray
									.optJSONObject(k);
							localAnchor.label = localJSONObject2
									.optString("content");
							// The reply sends seconds; multiplying by 1000 gives the milliseconds
							// that formatDateChinese receives, so a time of 60 becomes 60000. The
							// formatted string goes into icon, and title goes into hint.
							localAnchor.icon = CommonHelper
									.formatDateChinese(1000L * localJSONObject2
											.optLong("time"));
							localAnchor.hint = localJSONObject2
									.optString("title");
							localAnchor.level = localJSONObject2.optInt("id");
							localArrayList.add(localAnchor);
						}
					}
					localJSONArray = localJSONObject1.optJSONArray("news");
					if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
						ArrayList localArrayList = (ArrayList) ((Holder) localResultCallback.data)
								.getSegments();
						int count = localJSONArray.length();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							FeedbackMessage localFeedbackMessage = new FeedbackMessage();
							JSONObject localJSONObject2 = localJSONArray
									.optJSONObject(k);
							localFeedbackMessage.content = localJSONObject2
									.optString("content");
							localFeedbackMessage.explain = localJSONObject2
									.optString("explain");
							localFeedbackMessage.title = localJSONObject2
									.optString("title");
							localFeedbackMessage.id = localJSONObject2
									.optInt("id");
							// Both timestamps are converted from seconds to milliseconds before
							// formatting, the same way as the notice time above.
							long addTime = 1000L * localJSONObject2
									.optLong("add_time");
							long updateTime = 1000L * localJSONObject2
									.optLong("update_time");
							localFeedbackMessage.addTime = CommonHelper
									.formatDateChinese(addTime);
							localFeedbackMessage.updateTime = CommonHelper
									.formatDateChinese(updateTime);
							// Every parsed message starts unread; this method never reads a stored
							// read state.
							localFeedbackMessage.read = false;
							localArrayList.add(localFeedbackMessage);
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	/**
	 * Collects the strings of the "feedback" array into a StringList. data is created only when
	 * that array exists and has at least one element, so an empty array leaves data unset, just as
	 * a bad status does.
	 */
	public static ResultCallback<StringList> parseFeedback(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (response == null)
			localResultCallback = null;
		else
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback);
				if (localJSONObject1 != null) {
					JSONArray localJSONArray = localJSONObject1
							.optJSONArray("feedback");
					if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
						int count = localJSONArray.length();
						localResultCallback.data = new StringList();
						ArrayList localArrayList = (ArrayList) ((StringList) localResultCallback.data)
								.getItems();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							localArrayList.add(localJSONArray.getString(k));
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	/**
	 * Reads the channel layout: "config" into version, each "header_channel" entry into a
	 * NameValue (title as name, type as value), and each "foot_channel" entry into a Notice (title
	 * as desc, id as count, icon as url, icon2 as name). Either array may be missing or empty,
	 * which leaves its list untouched.
	 */
	public static ResultCallback<Library> parseChannels(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (response == null)
			localResultCallback = null;
		else
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback);
				if (localJSONObject1 != null) {
					localResultCallback.data = new Library();
					((Library) localResultCallback.data).version = localJSONObject1
							.optInt("config");
					JSONArray localJSONArray = localJSONObject1
							.optJSONArray("header_channel");
					if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
						ArrayList localArrayList = (ArrayList) ((Library) localResultCallback.data)
								.getNames();
						int count = localJSONArray.length();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							NameValue localNameValue = new NameValue();
							JSONObject localJSONObject2 = localJSONArray
									.optJSONObject(k);
							localNameValue.name = localJSONObject2
									.optString("title");
							localNameValue.value = localJSONObject2
									.optString("type");
							localArrayList.add(localNameValue);
						}
					}
					localJSONArray = localJSONObject1
							.optJSONArray("foot_channel");
					if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
						ArrayList localArrayList = (ArrayList) ((Library) localResultCallback.data)
								.getBookmarks();
						int count = localJSONArray.length();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							Notice localNotice = new Notice();
							JSONObject localJSONObject2 = localJSONArray
									.optJSONObject(k);
							localNotice.desc = localJSONObject2
									.optString("title");
							localNotice.count = localJSONObject2.optInt("id");
							localNotice.url = localJSONObject2.optString("icon");
							localNotice.name = localJSONObject2
									.optString("icon2");
							localArrayList.add(localNotice);
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	/**
	 * Reads the settings in the reply's "data" object into a Settings and, separately, the show
	 * times in the top-level "new_showtime" object. The cached ConfigStore.appConfig decides
	 * whether the brand fields come from the reply or are kept. A null reply gives null. Settings
	 * is created once the status passes, even if "data" is missing.
	 */
	public static ResultCallback<Settings> parseUpdateConfig(String response) {
		ResultCallback localResultCallback3 = new ResultCallback();
		if (response == null)
			localResultCallback3 = null;
		else
			try {
				JSONObject localJSONObject = parseResponse(response,
						localResultCallback3);
				if (localJSONObject != null) {
					localResultCallback3.data = new Settings();
					JSONObject localJSONObject2 = localJSONObject
							.optJSONObject("data");
					// Flags sent as integers become booleans by testing > 0, so 2 gives true and a
					// missing key gives false. Most text fields are URL-decoded and so become null
					// when absent. config_version is read twice, once before the brand check and
					// once again further down.
					if (localJSONObject2 != null) {
						((Settings) localResultCallback3.data).configVersion = localJSONObject2
								.optInt("config_version");
						// ConfigStore.appConfig must be non-null here; its configVersion is the
						// version that the cached brand values belong to.
						AppConfig localUpdateConfig = ConfigStore.appConfig;
						// The reply's brand_type and brand_show win when either version is 0 or
						// the two differ. Old 5 with new 6, or old 0 with new 5, takes them from
						// the reply; old 5 with new 5 copies them from appConfig.
						int oldVersion = localUpdateConfig.configVersion;
						new StringBuilder().append("XG--->old=").append(oldVersion)
								.append(",new=")
								.append(((Settings) localResultCallback3.data).configVersion);
						// an unchanged config version keeps the cached brand values
						if ((oldVersion == 0)
								|| (((Settings) localResultCallback3.data).configVersion == 0)
								|| (oldVersion != ((Settings) localResultCallback3.data).configVersion)) {
							((Settings) localResultCallback3.data).brandType = localJSONObject2
									.optInt("brand_type");
							((Settings) localResultCallback3.data).brandShow = localJSONObject2
									.optInt("brand_show");
						} else {
							((Settings) localResultCallback3.data).brandType = localUpdateConfig.brandType;
							((Settings) localResultCallback3.data).brandShow = localUpdateConfig.brandShow;
						}
						((Settings) localResultCallback3.data).avatarUrl = decodeUrl(localJSONObject2
								.optString("title"));
						((Settings) localResultCallback3.data).bodyText = decodeUrl(localJSONObject2
								.optString("content"));
						new StringBuilder().append("decode service,notice=")
								.append(((Settings) localResultCallback3.data).bodyText);
						((Settings) localResultCallback3.data).apkUrl = localJSONObject2
								.optString("url");
						((Settings) localResultCallback3.data).depth = localJSONObject2
								.optInt("isUpdate");
						((Settings) localResultCallback3.data).configVersion = localJSONObject2
								.optInt("config_version");
						((Settings) localResultCallback3.data).fileName = localJSONObject2
								.optString("taobaoAddress");
						((Settings) localResultCallback3.data).callTbClient = localJSONObject2
								.optInt("isCallTaobaoClient");
						((Settings) localResultCallback3.data).orgUrlCallTc = localJSONObject2
								.optInt("isOrgUrlCallTC") > 0;
						((Settings) localResultCallback3.data).chgHttpToTaobao = localJSONObject2
								.optInt("isChgHttpToTaobao") > 0;
						((Settings) localResultCallback3.data).qqTitle = decodeUrl(localJSONObject2
								.optString("qq_title"));
						((Settings) localResultCallback3.data).qqContent = decodeUrl(localJSONObject2
								.optString("qq_content"));
						((Settings) localResultCallback3.data).qqComment = decodeUrl(localJSONObject2
								.optString("qq_comment"));
						((Settings) localResultCallback3.data).weiboContent = decodeUrl(localJSONObject2
								.optString("weibo"));
						((Settings) localResultCallback3.data).wxTitle = decodeUrl(localJSONObject2
								.optString("wx_title"));
						((Settings) localResultCallback3.data).wxContent = decodeUrl(localJSONObject2
								.optString("wx_content"));
						((Settings) localResultCallback3.data).appClickTotal = localJSONObject2
								.optInt("appClickTotal");
						((Settings) localResultCallback3.data).sleepSeconds = localJSONObject2
								.optInt("logout_num");
						((Settings) localResultCallback3.data).appTitle = decodeUrl(localJSONObject2
								.optString("app_title"));
						((Settings) localResultCallback3.data).appContent = decodeUrl(localJSONObject2
								.optString("app_content"));
						((Settings) localResultCallback3.data).appQqTitle = decodeUrl(localJSONObject2
								.optString("app_qq_title"));
						((Settings) localResultCallback3.data).appQqContent = decodeUrl(localJSONObject2
								.optString("app_qq_content"));
						((Settings) localResultCallback3.data).appQqComment = decodeUrl(localJSONObject2
								.optString("app_qq_comment"));
						((Settings) localResultCallback3.data).appWeibo = decodeUrl(localJSONObject2
								.optString("app_weibo"));
						((Settings) localResultCallback3.data).appWxTitle = decodeUrl(localJSONObject2
								.optString("app_wx_title"));
						((Settings) localResultCallback3.data).appWxContent = decodeUrl(localJSONObject2
								.optString("app_wx_content"));
						((Settings) localResultCallback3.data).icoUrl = decodeUrl(localJSONObject2
								.optString("ico_url"));
						((Settings) localResultCallback3.data).cookie = decodeUrl(localJSONObject2
								.optString("remind"));
						((Settings) localResultCallback3.data).domain = localJSONObject2
								.optString("taoDoAddr");
						((Settings) localResultCallback3.data).reportTags = decodeUrl(localJSONObject2
								.optString("goodsReportTag"));
						((Settings) localResultCallback3.data).fontEnabled = localJSONObject2
								.optInt("is_youmeng") > 0;
						((Settings) localResultCallback3.data).groupId = localJSONObject2
								.optInt("push");
						((Settings) localResultCallback3.data).hidden = localJSONObject2
								.optInt("is_sound") > 0;
						((Settings) localResultCallback3.data).idle = localJSONObject2
								.optInt("is_vibrate") > 0;
						((Settings) localResultCallback3.data).jumpEnabled = localJSONObject2
								.optInt("is_clear") > 0;
						((Settings) localResultCallback3.data).keyCount = localJSONObject2
								.optInt("push_start_time");
						((Settings) localResultCallback3.data).lineCount = localJSONObject2
								.optInt("push_end_time");
						((Settings) localResultCallback3.data).mode = decodeUrl(localJSONObject2
								.optString("local_push_title"));
						((Settings) localResultCallback3.data).note2 = decodeUrl(localJSONObject2
								.optString("local_push_content"));
						((Settings) localResultCallback3.data).commentTime = localJSONObject2
								.optInt("commentTime");
						((Settings) localResultCallback3.data).commentNotice = decodeUrl(localJSONObject2
								.optString("commentNotice"));
						((Settings) localResultCallback3.data).uiTime = localJSONObject2
								.optInt("bUITime");
						((Settings) localResultCallback3.data).wifiEnabled = localJSONObject2
								.optInt("wmSwitch") > 0;
						((Settings) localResultCallback3.data).xmlText = decodeUrl(localJSONObject2
								.optString("wmTitle"));
						((Settings) localResultCallback3.data).yearText = decodeUrl(localJSONObject2
								.optString("wmTag"));
						((Settings) localResultCallback3.data).zipCode = localJSONObject2
								.optString("wmUrl");
						((Settings) localResultCallback3.data).amountText = localJSONObject2
								.optString("cookie");
						new StringBuilder()
								.append("XG--->cookie--->cookie=")
								.append(((Settings) localResultCallback3.data).amountText);
						((Settings) localResultCallback3.data).orderIndex = localJSONObject2
								.optInt("jp_show");
						((Settings) localResultCallback3.data).apiPath = localJSONObject2
								.optString("jp_qq");
						((Settings) localResultCallback3.data).invalidFlag = localJSONObject2
								.optInt("is_invalid");
						((Settings) localResultCallback3.data).invalidTime = localJSONObject2
								.optLong("invalid_time");
						((Settings) localResultCallback3.data).wxTips = decodeUrl(localJSONObject2
								.optString("cue"));
						new StringBuilder().append("XG--->manager,wxTips=")
								.append(((Settings) localResultCallback3.data).wxTips);
						// Only the first four decoded entries of "catName" are kept, in the order
						// query, secondCat, signature, token; later entries are decoded and
						// dropped. With ["A","B"], only query and secondCat change.
						JSONArray localJSONArray = localJSONObject2
								.optJSONArray("catName");
						if (localJSONArray != null) {
							int count = localJSONArray.length();
							for (int i = 0;; i++) {
								if (i >= count)
									break;
								String catName = decodeUrl(localJSONArray
										.optString(i));
								switch (i) {
								case 0:
									((Settings) localResultCallback3.data).query = catName;
									break;
								case 1:
									((Settings) localResultCallback3.data).secondCat = catName;
									break;
								case 2:
									((Settings) localResultCallback3.data).signature = catName;
									break;
								case 3:
									((Settings) localResultCallback3.data).token = catName;
									break;
								}
							}
						}
						((Settings) localResultCallback3.data).vibrate = localJSONObject2
								.optInt("chkUpdateDays");
						((Settings) localResultCallback3.data).shareUrl = localJSONObject2
								.optString("shareUrl");
						// Each decoded "sourcesPrompt" string becomes a Marker. Because decodeUrl
						// turns empty strings into null, empty prompts are skipped.
						localJSONArray = localJSONObject2
								.optJSONArray("sourcesPrompt");
						if ((localJSONArray != null)
								&& (localJSONArray.length() > 0)) {
							// The Settings' marker list is cast to ArrayList, so its getter must
							// return the list it actually holds for the adds to stick.
							ArrayList localArrayList = (ArrayList) ((Settings) localResultCallback3.data)
									.getMarkers().getItems();
							int count = localJSONArray.length();
							for (int i = 0;; i++) {
								if (i >= count)
									break;
								String prompt = decodeUrl(localJSONArray
										.optString(i));
								if (prompt != null)
									localArrayList.add(new Marker(prompt));
							}
						}
						// The "cq" array is used only when it has at least two elements. Element 0
						// describes the menu (title, is_cq and its "res" list of AppIcon entries),
						// and element 1 the list (title, is_cq and cq_tid). A one-element array is
						// ignored completely.
						localJSONArray = localJSONObject2.optJSONArray("cq");
						if ((localJSONArray != null)
								&& (localJSONArray.length() > 1)) {
							// getSegments is cast to SegmentList; its items list receives one
							// AppIcon per "res" entry.
							SegmentList localCqList = (SegmentList) ((Settings) localResultCallback3.data)
									.getSegments();
							JSONObject menuJson = localJSONArray
									.optJSONObject(0);
							((Settings) localResultCallback3.data).accountId = decodeUrl(menuJson
									.optString("title"));
							((Settings) localResultCallback3.data).autoStart = menuJson
									.optInt("is_cq") > 0;
							JSONArray localResArray = menuJson
									.optJSONArray("res");
							if ((localResArray != null)
									&& (localResArray.length() > 0)) {
								int count = localResArray.length();
								for (int i = 0;; i++) {
									if (i >= count)
										break;
									JSONObject appJson = localResArray
											.optJSONObject(i);
									// Each AppIcon joins the list before its fields are read, so a
									// failure partway through leaves a half-filled icon in it.
									AppIcon localAppIcon = new AppIcon();
									((ArrayList) localCqList.getItems())
											.add(localAppIcon);
									localAppIcon.id = appJson
											.optLong("id");
									localAppIcon.version = appJson
											.optInt("version");
									localAppIcon.pkg = appJson
											.optString("pkg");
									localAppIcon.imgUrl = appJson
											.optString("img");
									localAppIcon.name = decodeUrl(appJson
											.optString("name"));
									localAppIcon.url = appJson
											.optString("url");
								}
							}
							JSONObject listJson = localJSONArray
									.optJSONObject(1);
							((Settings) localResultCallback3.data).appListTitle = decodeUrl(listJson
									.optString("title"));
							((Settings) localResultCallback3.data).adEnabled = listJson
									.optInt("is_cq") > 0;
							((Settings) localResultCallback3.data).cqTid = listJson
									.optInt("cq_tid");
						}
						((Settings) localResultCallback3.data).exposureEnabled = (localJSONObject2
								.optInt("is_exposure") > 0);
					}
					// new_showtime comes from the top-level reply, not from data. Reusing
					// localJSONObject means the reply body can no longer be reached after this
					// line.
					localJSONObject = localJSONObject
							.optJSONObject("new_showtime");
					localJSONObject.length();
					// The object is read only when it has at least two keys. Each key is read with
					// optLong, so a missing key sets its field to 0.
					if ((localJSONObject != null)
							&& (localJSONObject.length() > 1)) {
						((Settings) localResultCallback3.data).ahTime = localJSONObject
								.optLong("99");
						((Settings) localResultCallback3.data).aiTime = localJSONObject
								.optLong("199");
						((Settings) localResultCallback3.data).ajTime = localJSONObject
								.optLong("299");
						((Settings) localResultCallback3.data).akTime = localJSONObject
								.optLong("2099");
						((Settings) localResultCallback3.data).alTime = localJSONObject
								.optLong("3099");
						StringBuilder showTimeLog = new StringBuilder();
						showTimeLog
								.append("XG--->99Time=")
								.append(((Settings) localResultCallback3.data).ahTime)
								.append(",199ShowTime=")
								.append(((Settings) localResultCallback3.data).aiTime)
								.append(",299ShowTime")
								.append(((Settings) localResultCallback3.data).ajTime)
								.append(",jinpinjieShowTime=")
								.append(((Settings) localResultCallback3.data).akTime)
								.append(",pinpaituanShowTime=")
								.append(((Settings) localResultCallback3.data).alTime);
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback3;
	}

	/**
	 * Reads the "token" of the reply's "user" object into a TextHolder. Unlike most parsers here,
	 * a null reply still returns a non-null callback with no data.
	 */
	public static ResultCallback<TextHolder> parseUserToken(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (response != null)
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback);
				if (localJSONObject1 != null) {
					localResultCallback.data = new TextHolder();
					JSONObject localJSONObject2 = localJSONObject1
							.optJSONObject("user");
					((TextHolder) localResultCallback.data).text = localJSONObject2
							.optString("token");
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	/**
	 * Requests all products for one id; the SDK version is sent as a string, not a number.
	 */
	public static JSONObject allProductRequest(int id) {
		JSONObject localJSONObject = createBaseRequest("brand/getAllProduct");
		try {
			localJSONObject.put("id", id);
			localJSONObject.put("sdk",
					String.valueOf(CommonHelper.getSdkVersion()));
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Requests one page of a category. page and num pass through unchanged, and env is always 1 in
	 * the builders that set it.
	 */
	public static JSONObject catProductsRequest(int id, int type,
			int page, int num) {
		JSONObject localJSONObject = createBaseRequest("search/getCatProducts");
		try {
			localJSONObject.put("id", id);
			localJSONObject.put("page", page);
			localJSONObject.put("type", type);
			localJSONObject.put("num", num);
			localJSONObject.put("sdk",
					String.valueOf(CommonHelper.getSdkVersion()));
			localJSONObject.put("env", 1);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Sends the same extra fields as hotGoodsRequest. The auth string is computed from
	 * "goodsList", the text after the slash.
	 */
	public static JSONObject goodsListRequest(int type, int num) {
		JSONObject localJSONObject = createBaseRequest("goods/goodsList");
		try {
			localJSONObject.put("type", type);
			localJSONObject.put("num", num);
			localJSONObject.put("sdk",
					String.valueOf(CommonHelper.getSdkVersion()));
			localJSONObject.put("env", 1);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Sends the same extra fields as goodsListRequest. The auth string is computed from "hot", the
	 * text after the slash.
	 */
	public static JSONObject hotGoodsRequest(int type, int num) {
		JSONObject localJSONObject = createBaseRequest("goods/hot");
		try {
			localJSONObject.put("type", type);
			localJSONObject.put("num", num);
			localJSONObject.put("sdk",
					String.valueOf(CommonHelper.getSdkVersion()));
			localJSONObject.put("env", 1);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reads one page of category goods into Session2: "page" into total, "pageAll" into loaded,
	 * and each "data" entry into a GoodsItem appended to lines. data is created whenever the
	 * status passes. A null reply gives a callback with no data rather than null.
	 */
	public static ResultCallback<Session2> parseCategoryList(String response) {
		ResultCallback localResultCallback1 = new ResultCallback();
		if (response != null)
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback1);
				if (localJSONObject1 != null) {
					localResultCallback1.data = new Session2();
					((Session2) localResultCallback1.data).total = localJSONObject1
							.optInt("page");
					((Session2) localResultCallback1.data).loaded = localJSONObject1
							.optInt("pageAll");
					new StringBuilder()
							.append("XG--->Decode_GetCategoryList--->currentPage=")
							.append(((Session2) localResultCallback1.data).total)
							.append(",allPage=")
							.append(((Session2) localResultCallback1.data).loaded);
					JSONArray localJSONArray = localJSONObject1
							.optJSONArray("data");
					if (localJSONArray != null) {
						int count = localJSONArray.length();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							JSONObject localJSONObject2 = localJSONArray
									.optJSONObject(k);
							// Items are appended before their fields are read, so an entry that
							// fails (for example on pid) stays in the list half-filled and ends
							// the loop.
							GoodsItem localGoodsItem = new GoodsItem();
							ArrayList localArrayList1 = (ArrayList) ((Session2) localResultCallback1.data)
									.getLines();
							localArrayList1.add(localGoodsItem);
							// position is 1-based within this page: the first entry gets 1, the
							// fifth gets 5.
							localGoodsItem.position = (k + 1);
							localGoodsItem.pid = Integer
									.parseInt(localJSONObject2.optString("pid"));
							localGoodsItem.title = decodeUrl(localJSONObject2
									.optString("title"));
							localGoodsItem.originalPrice = localJSONObject2
									.optString("original_price");
							localGoodsItem.price = localJSONObject2
									.optString("price");
							localGoodsItem.buyNum = decodeUrl(localJSONObject2
									.optString("buy_num"));
							localGoodsItem.url = localJSONObject2
									.optString("url");
							localGoodsItem.html = localJSONObject2
									.optString("html");
							localGoodsItem.editor = decodeUrl(localJSONObject2
									.optString("editer"));
							String img = localJSONObject2.optString("img");
							localGoodsItem.bigImg = localJSONObject2
									.optString("big_img");
							if (CommonHelper.isEmptyOrNull(localGoodsItem.bigImg))
								localGoodsItem.bigImg = img;
							localGoodsItem.smallImg = localJSONObject2
									.optString("small_img");
							if (CommonHelper.isEmptyOrNull(localGoodsItem.smallImg))
								localGoodsItem.smallImg = localGoodsItem.bigImg;
							localGoodsItem.pcatId = localJSONObject2
									.optInt("pcat_id");
							localGoodsItem.sFlag = localJSONObject2
									.optInt("s");
							localGoodsItem.source = localJSONObject2
									.optInt("source");
							localGoodsItem.regiment = localJSONObject2
									.optInt("regiment");
							localGoodsItem.discount = decodeUrl(localJSONObject2
									.optString("discount"));
							localGoodsItem.isBaoyou = localJSONObject2
									.optInt("is_baoyou");
							localGoodsItem.isPhotograph = localJSONObject2
									.optInt("is_photograph");
							localGoodsItem.activeLastTime = localJSONObject2
									.optLong("active_last_time");
							localGoodsItem.sourceId = localJSONObject2
									.optString("source_id");
							localGoodsItem.gtype = localJSONObject2
									.optInt("gtype");
							// Shop fields are read only for gtype above 0. shopImg reuses the same
							// "img" key that the image fallback reads.
							if (localGoodsItem.gtype > 0) {
								localGoodsItem.shopImg = localJSONObject2
										.optString("img");
								localGoodsItem.shopShowType = localJSONObject2
										.optInt("shop_show_type");
								localGoodsItem.shopId = localJSONObject2
										.optInt("shop_id");
							}
							localGoodsItem.shopTip = decodeUrl(localJSONObject2
									.optString("shop_tip"));
							localGoodsItem.isVip = localJSONObject2
									.optInt("is_vip");
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback1;
	}

	/**
	 * Reads the header fields (bulletin, hideHtml, isnew, coupon title and content) into Session2,
	 * and each "msg" entry into a GoodsItem in lines. The whole list is one group, so groupIndex
	 * and position both equal the 1-based entry index.
	 */
	public static ResultCallback<Session2> parseProductFeed(String response) {
		ResultCallback localResultCallback1 = new ResultCallback();
		if (response != null)
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback1);
				if (localJSONObject1 != null) {
					localResultCallback1.data = new Session2();
					((Session2) localResultCallback1.data).title = decodeUrl(localJSONObject1
							.optString("bulletin"));
					((Session2) localResultCallback1.data).cover = localJSONObject1
							.optString("hideHtml");
					((Session2) localResultCallback1.data).locked = localJSONObject1
							.optInt("isnew") > 0;
					((Session2) localResultCallback1.data).author = decodeUrl(localJSONObject1
							.optString("coupon_title"));
					((Session2) localResultCallback1.data).source = decodeUrl(localJSONObject1
							.optString("coupon_content"));
					JSONArray localJSONArray = localJSONObject1
							.optJSONArray("msg");
					if (localJSONArray != null) {
						int count = localJSONArray.length();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							JSONObject localJSONObject2 = localJSONArray
									.optJSONObject(k);
							GoodsItem localGoodsItem = new GoodsItem();
							ArrayList localArrayList1 = (ArrayList) ((Session2) localResultCallback1.data)
									.getLines();
							localArrayList1.add(localGoodsItem);
							localGoodsItem.groupIndex = (k + 1);
							localGoodsItem.position = (k + 1);
							localGoodsItem.pid = Integer
									.parseInt(localJSONObject2.optString("pid"));
							localGoodsItem.title = decodeUrl(localJSONObject2
									.optString("title"));
							localGoodsItem.originalPrice = localJSONObject2
									.optString("original_price");
							localGoodsItem.price = localJSONObject2
									.optString("price");
							localGoodsItem.buyNum = decodeUrl(localJSONObject2
									.optString("buy_num"));
							localGoodsItem.url = localJSONObject2
									.optString("url");
							localGoodsItem.html = localJSONObject2
									.optString("html");
							localGoodsItem.editor = decodeUrl(localJSONObject2
									.optString("editer"));
							String img = localJSONObject2.optString("img");
							localGoodsItem.bigImg = localJSONObject2
									.optString("big_img");
							if (CommonHelper.isEmptyOrNull(localGoodsItem.bigImg))
								localGoodsItem.bigImg = img;
							localGoodsItem.smallImg = localJSONObject2
									.optString("small_img");
							if (CommonHelper.isEmptyOrNull(localGoodsItem.smallImg))
								localGoodsItem.smallImg = localGoodsItem.bigImg;
							localGoodsItem.pcatId = localJSONObject2
									.optInt("pcat_id");
							localGoodsItem.sFlag = localJSONObject2
									.optInt("s");
							localGoodsItem.source = localJSONObject2
									.optInt("source");
							localGoodsItem.regiment = localJSONObject2
									.optInt("regiment");
							localGoodsItem.discount = decodeUrl(localJSONObject2
									.optString("discount"));
							localGoodsItem.isBaoyou = localJSONObject2
									.optInt("is_baoyou");
							localGoodsItem.isPhotograph = localJSONObject2
									.optInt("is_photograph");
							localGoodsItem.activeLastTime = localJSONObject2
									.optLong("active_last_time");
							localGoodsItem.sourceId = localJSONObject2
									.optString("source_id");
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback1;
	}

	/**
	 * Reads brand listings; "type", stored as version, picks the layout. For type 1, every group
	 * and every branded item adds one BrandInfo to entries and one GoodsItem to pages together, so
	 * the two lists stay index-aligned. For any other type only entries is filled, and each item
	 * is read as a brand directly. In both layouts "activities" become Volume stats, but only when
	 * "data" is present.
	 */
	public static ResultCallback<Catalog> parseBrandList(String response) {
		ResultCallback localResultCallback1 = new ResultCallback();
		if (response != null)
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback1);
				if (localJSONObject1 != null) {
					localResultCallback1.data = new Catalog();
					((Catalog) localResultCallback1.data).title = localJSONObject1
							.optString("hideHtml");
					((Catalog) localResultCallback1.data).version = localJSONObject1
							.optInt("type");
					JSONArray localJSONArray1 = localJSONObject1
							.optJSONArray("data");
					new StringBuilder()
							.append("XG--->Decode_GetBrandList,type=")
							.append(((Catalog) localResultCallback1.data).version);
					if (((Catalog) localResultCallback1.data).version == 1) {
						if (localJSONArray1 != null) {
							int count = localJSONArray1.length();
							for (int k = 0;; k++) {
								if (k >= count)
									break;
								BrandInfo localBrand = new BrandInfo();
								GoodsItem localGoodsItem = new GoodsItem();
								ArrayList localArrayList1 = (ArrayList) ((Catalog) localResultCallback1.data)
										.getEntries();
								localArrayList1.add(localBrand);
								((ArrayList) ((Catalog) localResultCallback1.data)
										.getPages()).add(localGoodsItem);
								// Each group opens with a header pair, marked header = true, that
								// carries only dateStr and catTitle.
								localBrand.header = true;
								localGoodsItem.header = true;
								JSONObject localJSONObject2 = localJSONArray1
										.optJSONObject(k);
								String date = localJSONObject2
										.optString("dateStr");
								if (!CommonHelper.isEmptyOrNull(date)) {
									localBrand.dateStr = decodeUrl(date);
									localGoodsItem.dateStr = decodeUrl(date);
								}
								String catTitle = localJSONObject2
										.optString("catTitle");
								if (!CommonHelper.isEmptyOrNull(catTitle)) {
									localBrand.catTitle = decodeUrl(catTitle);
									localGoodsItem.catTitle = decodeUrl(catTitle);
								}
								JSONArray localJSONArray2 = localJSONObject2
										.optJSONArray("msg");
								// A group without "msg" counts as zero items and contributes only
								// its header pair.
								int goodsCount = localJSONArray2 != null ? localJSONArray2.length() : 0;
								for (int m = 0;; m++) {
									if (m >= goodsCount)
										break;
									JSONObject localJSONObject3 = localJSONArray2
											.optJSONObject(m);
									JSONObject localJSONObject4 = localJSONObject3
											.optJSONObject("brand");
									// Items without a nested "brand" object add nothing to either
									// list, which keeps entries and pages aligned.
									if (localJSONObject4 != null) {
										BrandInfo localBrand2 = new BrandInfo();
										GoodsItem localGoodsItem2 = new GoodsItem();
										((ArrayList) ((Catalog) localResultCallback1.data)
												.getEntries())
												.add(localBrand2);
										((ArrayList) ((Catalog) localResultCallback1.data)
												.getPages())
												.add(localGoodsItem2);
										localBrand2.id = localJSONObject4
												.optInt("id");
										localBrand2.price = localJSONObject4
												.optString("price");
										localBrand2.desc = decodeUrl(localJSONObject4
												.optString("desc"));
										localBrand2.discount = decodeUrl(localJSONObject4
												.optString("discount"));
										localBrand2.lastTime = localJSONObject4
												.optLong("last_time");
										localBrand2.title = decodeUrl(localJSONObject4
												.optString("title"));
										String brandImg = localJSONObject4
												.optString("img");
										String brandLogo = localJSONObject4
												.optString("logo");
										localBrand2.isShow = localJSONObject4
												.optInt("is_show");
										// img and logo replace the BrandInfo's initial values only
										// when non-empty.
										if (!CommonHelper.isEmptyOrNull(brandImg))
											localBrand2.img = brandImg;
										if (!CommonHelper.isEmptyOrNull(brandLogo))
											localBrand2.logo = brandLogo;
										// position is the item's index in the group's msg array
										// plus one, counted over all items. With msg [unbranded,
										// branded], the only added pair gets position 2.
										localGoodsItem2.position = (m + 1);
										localGoodsItem2.brandId = localJSONObject4
												.optInt("id");
										localGoodsItem2.brandPrice = localJSONObject4
												.optString("price");
										localGoodsItem2.brandDesc = decodeUrl(localJSONObject4
												.optString("desc"));
										localGoodsItem2.brandDiscount = decodeUrl(localJSONObject4
												.optString("discount"));
										localGoodsItem2.brandLastTime = localJSONObject4
												.optLong("last_time");
										localGoodsItem2.brandTitle = decodeUrl(localJSONObject4
												.optString("title"));
										String goodsBrandImg = localJSONObject4
												.optString("img");
										String goodsBrandLogo = localJSONObject4
												.optString("logo");
										localGoodsItem2.brandShow = localJSONObject4
												.optInt("is_show");
										if (!CommonHelper
												.isEmptyOrNull(goodsBrandImg))
											localGoodsItem2.brandImg = goodsBrandImg;
										if (!CommonHelper
												.isEmptyOrNull(goodsBrandLogo))
											localGoodsItem2.brandLogo = goodsBrandLogo;
										// Product fields come from the outer item, while the brand
										// fields above come from its nested brand. pid is read
										// here with optInt, not parsed from a string as in the
										// other parsers.
										localGoodsItem2.pid = localJSONObject3
												.optInt("pid");
										localGoodsItem2.title = decodeUrl(localJSONObject3
												.optString("title"));
										localGoodsItem2.originalPrice = localJSONObject3
												.optString("original_price");
										localGoodsItem2.price = localJSONObject3
												.optString("price");
										localGoodsItem2.buyNum = decodeUrl(localJSONObject3
												.optString("buy_num"));
										localGoodsItem2.url = localJSONObject3
												.optString("url");
										localGoodsItem2.html = localJSONObject3
												.optString("html");
										localGoodsItem2.editor = decodeUrl(localJSONObject3
												.optString("editer"));
										String img = localJSONObject3
												.optString("img");
										localGoodsItem2.bigImg = localJSONObject3
												.optString("big_img");
										if (CommonHelper
												.isEmptyOrNull(localGoodsItem2.bigImg))
											localGoodsItem2.bigImg = img;
										localGoodsItem2.smallImg = localJSONObject3
												.optString("small_img");
										if (CommonHelper
												.isEmptyOrNull(localGoodsItem2.smallImg))
											localGoodsItem2.smallImg = localGoodsItem2.bigImg;
										localGoodsItem2.pcatId = localJSONObject3
												.optInt("pcat_id");
										localGoodsItem2.sFlag = localJSONObject3
												.optInt("s");
										localGoodsItem2.source = localJSONObject3
												.optInt("source");
										localGoodsItem2.regiment = localJSONObject3
												.optInt("regiment");
										localGoodsItem2.discount = decodeUrl(localJSONObject3
												.optString("discount"));
										localGoodsItem2.isBaoyou = localJSONObject3
												.optInt("is_baoyou");
										localGoodsItem2.isPhotograph = localJSONObject3
												.optInt("is_photograph");
										localGoodsItem2.activeLastTime = localJSONObject3
												.optLong("active_last_time");
										localGoodsItem2.sourceId = localJSONObject3
												.optString("source_id");
									}
								}
							}
							localJSONArray1 = localJSONObject1
									.optJSONArray("activities");
							if (localJSONArray1 != null) {
								// Volume stats use parseNewsEntry's key mapping, except that
								// catTitle is not read, so path keeps its initial value.
								int activityCount = localJSONArray1.length();
								for (int k = 0;; k++) {
									if (k >= activityCount)
										break;
									Volume localVolume = new Volume();
									((ArrayList) ((Catalog) localResultCallback1.data)
											.getStats()).add(localVolume);
									JSONObject localJSONObject2 = localJSONArray1
											.optJSONObject(k);
									localVolume.index = localJSONObject2
											.optInt("id");
									localVolume.name = decodeUrl(localJSONObject2
											.optString("title"));
									localVolume.imgUrl = localJSONObject2
											.optString("imgUrl");
									localVolume.zoom = localJSONObject2
											.optInt("linkType");
									localVolume.mime = localJSONObject2
											.optString("linkUrl");
									localVolume.width = localJSONObject2
											.optInt("w");
									localVolume.height = localJSONObject2
											.optInt("h");
								}
							}
						}
					} else if (localJSONArray1 != null) {
						int count = localJSONArray1.length();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							// This layout keeps only BrandInfo entries; one header BrandInfo per
							// group comes before that group's items.
							BrandInfo localBrand3 = new BrandInfo();
							((ArrayList) ((Catalog) localResultCallback1.data)
									.getEntries()).add(localBrand3);
							localBrand3.header = true;
							JSONObject localJSONObject2 = localJSONArray1
									.optJSONObject(k);
							String date = localJSONObject2
									.optString("dateStr");
							if (!CommonHelper.isEmptyOrNull(date))
								localBrand3.dateStr = decodeUrl(date);
							String catTitle = localJSONObject2
									.optString("catTitle");
							if (!CommonHelper.isEmptyOrNull(catTitle))
								localBrand3.catTitle = decodeUrl(catTitle);
							JSONArray localJSONArray2 = localJSONObject2
									.optJSONArray("msg");
							int brandCount = localJSONArray2.length();
							for (int m = 0;; m++) {
								if (m >= brandCount)
									break;
								JSONObject localJSONObject3 = localJSONArray2
										.optJSONObject(m);
								BrandInfo localBrand4 = new BrandInfo();
								((ArrayList) ((Catalog) localResultCallback1.data)
										.getEntries()).add(localBrand4);
								// id arrives as a string and is converted only when non-empty;
								// otherwise it keeps its initial value.
								String str1 = localJSONObject3
										.optString("id");
								if (!CommonHelper.isEmptyOrNull(str1))
									localBrand4.id = Integer.valueOf(str1);
								localBrand4.price = localJSONObject3
										.optString("price");
								localBrand4.desc = decodeUrl(localJSONObject3
										.optString("desc"));
								localBrand4.discount = decodeUrl(localJSONObject3
										.optString("discount"));
								localBrand4.lastTime = localJSONObject3
										.optLong("last_time");
								localBrand4.title = decodeUrl(localJSONObject3
										.optString("title"));
								String img = localJSONObject3
										.optString("img");
								String logo = localJSONObject3
										.optString("logo");
								localBrand4.isShow = localJSONObject3
										.optInt("is_show");
								JSONObject localJSONObject4 = localJSONObject3
										.optJSONObject("brand");
								if (localJSONObject4 != null)
									localJSONObject4.optInt("id");
								if (!CommonHelper.isEmptyOrNull(img))
									localBrand4.img = img;
								if (!CommonHelper.isEmptyOrNull(logo))
									localBrand4.logo = logo;
							}
						}
						localJSONArray1 = localJSONObject1
								.optJSONArray("activities");
						if (localJSONArray1 != null) {
							// Same Volume mapping as the type 1 branch, again without catTitle.
							int activityCount = localJSONArray1.length();
							for (int k = 0;; k++) {
								if (k >= activityCount)
									break;
								Volume localVolume = new Volume();
								((ArrayList) ((Catalog) localResultCallback1.data)
										.getStats()).add(localVolume);
								JSONObject localJSONObject2 = localJSONArray1
										.optJSONObject(k);
								localVolume.index = localJSONObject2
										.optInt("id");
								localVolume.name = decodeUrl(localJSONObject2
										.optString("title"));
								localVolume.imgUrl = localJSONObject2
										.optString("imgUrl");
								localVolume.zoom = localJSONObject2
										.optInt("linkType");
								localVolume.mime = localJSONObject2
										.optString("linkUrl");
								localVolume.width = localJSONObject2
										.optInt("w");
								localVolume.height = localJSONObject2
										.optInt("h");
							}
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback1;
	}

	/**
	 * Reads the home page: header fields as in parseProductFeed, grouped goods from "data", and
	 * Volume stats from "activities". Each group adds a header GoodsItem to lines, followed by one
	 * GoodsItem per "msg" entry; offsets[k] records how many items group k has. Groups whose type
	 * is "Hot" also copy their header and items into pending. Items with source 3 get extra query
	 * parameters, and items with share_visible and a coupon type get a Task.
	 */
	public static ResultCallback<Session2> parseHomeInfo(String response) {
		ResultCallback localResultCallback1 = new ResultCallback();
		if (response != null)
			try {
				JSONObject localJSONObject1 = parseResponse(response,
						localResultCallback1);
				if (localJSONObject1 != null) {
					localResultCallback1.data = new Session2();
					((Session2) localResultCallback1.data).title = decodeUrl(localJSONObject1
							.optString("bulletin"));
					((Session2) localResultCallback1.data).cover = localJSONObject1
							.optString("hideHtml");
					((Session2) localResultCallback1.data).locked = localJSONObject1
							.optInt("isnew") > 0;
					((Session2) localResultCallback1.data).author = decodeUrl(localJSONObject1
							.optString("coupon_title"));
					((Session2) localResultCallback1.data).source = decodeUrl(localJSONObject1
							.optString("coupon_content"));
					JSONArray localJSONArray1 = localJSONObject1
							.optJSONArray("data");
					if (localJSONArray1 != null) {
						int count = localJSONArray1.length();
						// offsets is sized to the number of groups and left unset when there are
						// none. A group without msg keeps 0 at its index.
						if (count > 0)
							((Session2) localResultCallback1.data).offsets = new int[count];
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							GoodsItem localGoodsItem = new GoodsItem();
							ArrayList localArrayList = (ArrayList) ((Session2) localResultCallback1.data)
									.getLines();
							localArrayList.add(localGoodsItem);
							localGoodsItem.header = true;
							JSONObject localJSONObject2 = localJSONArray1
									.optJSONObject(k);
							String date = localJSONObject2
									.optString("dateStr");
							if (!CommonHelper.isEmptyOrNull(date))
								localGoodsItem.dateStr = decodeUrl(date);
							String str = localJSONObject2
									.optString("catTitle");
							if (!CommonHelper.isEmptyOrNull(str))
								localGoodsItem.catTitle = decodeUrl(str);
							str = localJSONObject2.optString("type");
							boolean isHot = false;
							if (!CommonHelper.isEmptyOrNull(str)
									&& (str.equals("Hot"))) {
								((ArrayList) ((Session2) localResultCallback1.data)
										.getPending()).add(localGoodsItem);
								isHot = true;
							}
							JSONArray localJSONArray2 = localJSONObject2
									.optJSONArray("msg");
							// A group without a "msg" array has its header taken back out of
							// lines, so only groups that have items appear there; the loop then
							// moves to the next group.
							if (localJSONArray2 == null) {
								((ArrayList) ((Session2) localResultCallback1.data)
										.getLines()).remove(localGoodsItem);
								continue;
							}
							int goodsCount = localJSONArray2.length();
							((Session2) localResultCallback1.data).offsets[k] = goodsCount;
							for (int i = 0;; i++) {
								if (i >= goodsCount)
									break;
								JSONObject localJSONObject3 = localJSONArray2
										.optJSONObject(i);
								localGoodsItem = new GoodsItem();
								((ArrayList) ((Session2) localResultCallback1.data)
										.getLines()).add(localGoodsItem);
								if (isHot)
									((ArrayList) ((Session2) localResultCallback1.data)
											.getPending()).add(localGoodsItem);
								// position is 1-based within the group and groupIndex is 1-based
								// over the groups: the second item of the third group gets
								// position 2 and groupIndex 3.
								localGoodsItem.position = (i + 1);
								localGoodsItem.groupIndex = (k + 1);
								localGoodsItem.pid = Integer
										.parseInt(localJSONObject3
												.optString("pid"));
								localGoodsItem.title = decodeUrl(localJSONObject3
										.optString("title"));
								localGoodsItem.originalPrice = localJSONObject3
										.optString("original_price");
								localGoodsItem.price = localJSONObject3
										.optString("price");
								localGoodsItem.buyNum = decodeUrl(localJSONObject3
										.optString("buy_num"));
								localGoodsItem.url = localJSONObject3
										.optString("url");
								localGoodsItem.html = localJSONObject3
										.optString("html");
								localGoodsItem.editor = decodeUrl(localJSONObject3
										.optString("editer"));
								String img = localJSONObject3
										.optString("img");
								localGoodsItem.bigImg = localJSONObject3
										.optString("big_img");
								if (CommonHelper
										.isEmptyOrNull(localGoodsItem.bigImg))
									localGoodsItem.bigImg = img;
								localGoodsItem.smallImg = localJSONObject3
										.optString("small_img");
								if (CommonHelper
										.isEmptyOrNull(localGoodsItem.smallImg))
									localGoodsItem.smallImg = localGoodsItem.bigImg;
								localGoodsItem.pcatId = localJSONObject3
										.optInt("pcat_id");
								localGoodsItem.sFlag = localJSONObject3
										.optInt("s");
								localGoodsItem.source = localJSONObject3
										.optInt("source");
								localGoodsItem.regiment = localJSONObject3
										.optInt("regiment");
								localGoodsItem.discount = decodeUrl(localJSONObject3
										.optString("discount"));
								localGoodsItem.isBaoyou = localJSONObject3
										.optInt("is_baoyou");
								localGoodsItem.isPhotograph = localJSONObject3
										.optInt("is_photograph");
								localGoodsItem.activeLastTime = localJSONObject3
										.optLong("active_last_time");
								localGoodsItem.num = localJSONObject3
										.optInt("num");
								localGoodsItem.imgUrl = localJSONObject3
										.optString("img");
								localGoodsItem.sourceId = localJSONObject3
										.optString("source_id");
								localGoodsItem.gtype = localJSONObject3
										.optInt("gtype");
								if (localGoodsItem.gtype > 0) {
									localGoodsItem.shopImg = localJSONObject3
											.optString("img");
									localGoodsItem.shopShowType = localJSONObject3
											.optInt("shop_show_type");
									localGoodsItem.shopId = localJSONObject3
											.optInt("shop_id");
								}
								localGoodsItem.shopTip = decodeUrl(localJSONObject3
										.optString("shop_tip"));
								localGoodsItem.isVip = localJSONObject3
										.optInt("is_vip");
								// For source 3, the url is extended with "?pkg=" and the package
								// name, then whatever CommonHelper.buildCommonParams returns. A
								// url "u" becomes "u?pkg=" plus the package name plus those
								// params. The "?" is added unconditionally.
								if (localGoodsItem.source == 3) {
									StringBuffer localStringBuffer = new StringBuffer();
									localStringBuffer
											.append(localGoodsItem.url)
											.append("?")
											.append("pkg=")
											.append(CommonHelper.packageName)
											.append(
													CommonHelper
															.buildCommonParams(AppManager.context));
									localGoodsItem.url = localStringBuffer
											.toString();
									new StringBuilder()
											.append("XG--->new good url=")
											.append(localGoodsItem.url);
								}
								// rawUrl is read from the JSON, so it keeps the url as sent even
								// when the source-3 step above rewrote url. getString throws
								// JSONException when "url" is absent, which ends the parse.
								if (localGoodsItem.gtype == 1) {
									localGoodsItem.rawUrl = localJSONObject3
											.getString("url");
								} else if (localGoodsItem.gtype == 3) {
									// gtype 3 entries carry an alternate id, decoded title and
									// imgUrl, stored beside the regular fields.
									localGoodsItem.id = localJSONObject3
											.optInt("id");
									localGoodsItem.titleAlt = decodeUrl(localJSONObject3
											.optString("title"));
									localGoodsItem.imgUrlAlt = localJSONObject3
											.optString("imgUrl");
								}
								JSONObject localJSONObject4 = localJSONObject3
										.optJSONObject("brand");
								// A nested brand marks the item isBrand and copies the brand
								// fields onto the same GoodsItem. A non-empty id string becomes
								// brandId.
								if (localJSONObject4 != null) {
									localGoodsItem.isBrand = true;
									String brandId = localJSONObject4
											.optString("id");
									if (!CommonHelper.isEmptyOrNull(brandId))
										localGoodsItem.brandId = Integer
												.valueOf(brandId);
									localGoodsItem.brandPrice = localJSONObject4
											.optString("price");
									localGoodsItem.brandDesc = decodeUrl(localJSONObject4
											.optString("desc"));
									localGoodsItem.brandDiscount = decodeUrl(localJSONObject4
											.optString("discount"));
									localGoodsItem.brandLastTime = localJSONObject4
											.optLong("last_time");
									localGoodsItem.brandTitle = decodeUrl(localJSONObject4
											.optString("title"));
									String brandImg = localJSONObject4
											.optString("img");
									String brandLogo = localJSONObject4
											.optString("logo");
									localGoodsItem.brandShow = localJSONObject4
											.optInt("is_show");
									if (!CommonHelper.isEmptyOrNull(brandImg))
										localGoodsItem.brandImg = brandImg;
									if (!CommonHelper.isEmptyOrNull(brandLogo))
										localGoodsItem.brandLogo = brandLogo;
									new StringBuilder()
											.append("XG--->item list,item is brand,id=")
											.append(localGoodsItem.brandId);
								}
								int shareVisible = localJSONObject3
										.optInt("share_visible");
								int couponType = localJSONObject3
										.optInt("coupon_type");
								// An item gets a coupon only if share_visible is above 0 and
								// coupon_type is non-zero. Otherwise only the coupon step is
								// skipped; every other field is already set.
								if ((shareVisible <= 0) || (couponType == 0))
									continue;
								localGoodsItem.shareVisible = 1;
								localGoodsItem.coupon = new Task();
								// kind starts as the item's pid. Coupon type 1 keeps it and sets
								// flags 1; type 2 sets flags 2 and kind 0. Any other non-zero type
								// keeps the pid and leaves flags at the Task's initial value.
								localGoodsItem.coupon.kind = localGoodsItem.pid;
								if (couponType == 0)
									localGoodsItem.coupon.flags = 0;
								else if (couponType == 1)
									localGoodsItem.coupon.flags = 1;
								else if (couponType == 2) {
									localGoodsItem.coupon.flags = 2;
									localGoodsItem.coupon.kind = 0;
								}
								// coupon_time arrives in seconds and is stored in milliseconds:
								// 3600 becomes 3600000.
								localGoodsItem.coupon.timestamp = (localJSONObject3
										.optLong("coupon_time") * 1000L);
							}
						}
					}
					localJSONArray1 = localJSONObject1
							.optJSONArray("activities");
					if (localJSONArray1 != null) {
						int count = localJSONArray1.length();
						for (int k = 0;; k++) {
							if (k >= count)
								break;
							// Activities here use the same Volume mapping as parseBrandList and
							// are read even when "data" is missing.
							Volume localVolume = new Volume();
							((ArrayList) ((Session2) localResultCallback1.data)
									.getStats()).add(localVolume);
							JSONObject localJSONObject2 = localJSONArray1
									.optJSONObject(k);
							localVolume.index = localJSONObject2
									.optInt("id");
							localVolume.name = decodeUrl(localJSONObject2
									.optString("title"));
							localVolume.imgUrl = localJSONObject2
									.optString("imgUrl");
							localVolume.zoom = localJSONObject2
									.optInt("linkType");
							localVolume.mime = localJSONObject2
									.optString("linkUrl");
							localVolume.width = localJSONObject2
									.optInt("w");
							localVolume.height = localJSONObject2
									.optInt("h");
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback1;
	}

	/**
	 * Sends user feedback with device details. "imei" is put again here from
	 * CommonHelper.getDeviceId, replacing the AppManager.stats.imei value that createBaseRequest
	 * put. dev is 1 when CommonHelper's device check returns true, and 0 otherwise.
	 */
	public static JSONObject feedbackRequest(String content, String contact,
			String tab) {
		JSONObject localJSONObject = createBaseRequest("appApi/addFeedback");
		try {
			localJSONObject.put("contact", contact);
			localJSONObject.put("content", content);
			localJSONObject.put("tab", tab);
			localJSONObject.put("phoneModel", AppManager.stats.model);
			localJSONObject.put("netType", AppManager.stats.netType);
			localJSONObject.put("carrier", AppManager.stats.carrier);
			localJSONObject.put("osVer", AppManager.stats.osVersion);
			localJSONObject.put("imei",
					CommonHelper.getDeviceId(AppManager.context));
			if (CommonHelper.isXiaomiDevice())
				localJSONObject.put("dev", 1);
			else
				localJSONObject.put("dev", 0);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reports a click. The gtype argument is sent under the "num" key, not under "gtype".
	 */
	public static JSONObject clickTotalRequest(String appId, String pid,
			int gtype) {
		JSONObject localJSONObject = createBaseRequest("appApi/clickTotal");
		try {
			localJSONObject.put("appid", appId);
			localJSONObject.put("pid", pid);
			localJSONObject.put("num", gtype);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reports a start-page click; pid is sent as "s_id" together with the current version code.
	 */
	public static JSONObject startPageStatRequest(String appId, String pid) {
		JSONObject localJSONObject = createBaseRequest("stat/startPageClickStat");
		try {
			localJSONObject.put("appid", appId);
			localJSONObject.put("s_id", pid);
			localJSONObject.put("version", CommonHelper.versionCode);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Uses the same endpoint as clickTotalRequest, but sends gtype as a string under "gtype" and
	 * sends no "num".
	 */
	public static JSONObject clickTotalGtypeRequest(String appId, String pid,
			String gtype) {
		JSONObject localJSONObject = createBaseRequest("appApi/clickTotal");
		try {
			localJSONObject.put("appid", appId);
			localJSONObject.put("pid", pid);
			localJSONObject.put("gtype", gtype);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reports a shop click; the pid argument is sent as "shop_id".
	 */
	public static JSONObject clickTotalShopRequest(String appId, String pid,
			String gtype) {
		JSONObject localJSONObject = createBaseRequest("stat/shopClickStat");
		try {
			localJSONObject.put("appid", appId);
			localJSONObject.put("shop_id", pid);
			localJSONObject.put("gtype", gtype);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reports wrong data for an item, with the same device details as feedbackRequest but without
	 * the replaced imei and the dev field.
	 */
	public static JSONObject reportWrongRequest(long pid, String content,
			String contact) {
		JSONObject localJSONObject = createBaseRequest("appApi/report_wrong");
		try {
			localJSONObject.put("pid", pid);
			localJSONObject.put("contact", contact);
			localJSONObject.put("content", content);
			localJSONObject.put("phoneModel", AppManager.stats.model);
			localJSONObject.put("netType", AppManager.stats.netType);
			localJSONObject.put("carrier", AppManager.stats.carrier);
			localJSONObject.put("osVer", AppManager.stats.osVersion);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Requests a special listing; kind is sent as "id", and the string s as "num".
	 */
	public static JSONObject specialRequest(int kind, String s) {
		JSONObject localJSONObject = createBaseRequest("special/getSpecial");
		try {
			localJSONObject.put("id", kind);
			localJSONObject.put("num", s);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reads an activity page whose "type", stored in count, picks the layout. At 0 or below,
	 * "data" is an array of groups read much like parseHomeInfo, followed by "activities" as
	 * Volume stats. Above 0, "data" is an object whose "msg" array lists sections. Each section
	 * becomes a Section in chapters, followed by Sections that hold its children two at a time.
	 * "hideHtml" goes to cover in both layouts.
	 */
	public static ResultCallback<Session2> parseActiveList(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (response != null)
			try {
				JSONObject responseJson = parseResponse(response,
						localResultCallback);
				if (responseJson != null) {
					localResultCallback.data = new Session2();
					((Session2) localResultCallback.data).cover = responseJson
							.optString("hideHtml");
					((Session2) localResultCallback.data).count = responseJson
							.optInt("type");
					new StringBuilder()
							.append("XG--->Decode_GetActiveList,adType=")
							.append(((Session2) localResultCallback.data).count);
					if (((Session2) localResultCallback.data).count <= 0) {
						JSONArray groupArray = responseJson
								.optJSONArray("data");
						if (groupArray != null) {
							int groupCount = groupArray.length();
							for (int j = 0;; j++) {
								if (j >= groupCount)
									break;
								JSONObject groupJson = groupArray
										.optJSONObject(j);
								String catTitle = groupJson.optString("catTitle");
								// A group adds a header item only when its catTitle is non-empty.
								// Unlike parseHomeInfo, the header never goes into pending; only a
								// Hot group's goods do.
								if (!CommonHelper.isEmptyOrNull(catTitle)) {
									GoodsItem localGoodsItem = new GoodsItem();
									((ArrayList) ((Session2) localResultCallback.data)
											.getLines()).add(localGoodsItem);
									localGoodsItem.header = true;
									String dateStr = groupJson
											.optString("dateStr");
									if (!CommonHelper.isEmptyOrNull(dateStr))
										localGoodsItem.dateStr = decodeUrl(dateStr);
									localGoodsItem.catTitle = decodeUrl(catTitle);
								}
								String type = groupJson.optString("type");
								boolean isHot = false;
								if (!CommonHelper.isEmptyOrNull(type)
										&& (type.equals("Hot")))
									isHot = true;
								JSONArray goodsArray = groupJson
										.optJSONArray("msg");
								int goodsCount = goodsArray.length();
								for (int i = 0;; i++) {
									if (i >= goodsCount)
										break;
									JSONObject goodsJson = goodsArray
											.optJSONObject(i);
									GoodsItem localGoodsItem1 = new GoodsItem();
									((ArrayList) ((Session2) localResultCallback.data)
											.getLines())
											.add(localGoodsItem1);
									if (isHot)
										((ArrayList) ((Session2) localResultCallback.data)
												.getPending())
												.add(localGoodsItem1);
									// Numbering matches parseHomeInfo: position is 1-based within
									// the group, and groupIndex is 1-based over all groups,
									// including groups without a header.
									localGoodsItem1.position = (i + 1);
									localGoodsItem1.groupIndex = (j + 1);
									localGoodsItem1.pid = Integer
											.parseInt(goodsJson
													.optString("pid"));
									localGoodsItem1.title = decodeUrl(goodsJson
											.optString("title"));
									localGoodsItem1.originalPrice = goodsJson
											.optString("original_price");
									localGoodsItem1.price = goodsJson
											.optString("price");
									localGoodsItem1.buyNum = decodeUrl(goodsJson
											.optString("buy_num"));
									localGoodsItem1.url = goodsJson
											.optString("url");
									localGoodsItem1.html = goodsJson
											.optString("html");
									localGoodsItem1.editor = decodeUrl(goodsJson
											.optString("editer"));
									String img = goodsJson
											.optString("img");
									localGoodsItem1.bigImg = goodsJson
											.optString("big_img");
									if (CommonHelper
											.isEmptyOrNull(localGoodsItem1.bigImg))
										localGoodsItem1.bigImg = img;
									localGoodsItem1.smallImg = goodsJson
											.optString("small_img");
									if (CommonHelper
											.isEmptyOrNull(localGoodsItem1.smallImg))
										localGoodsItem1.smallImg = localGoodsItem1.bigImg;
									localGoodsItem1.isPhotograph = goodsJson
											.optInt("is_photograph");
									localGoodsItem1.activeLastTime = goodsJson
											.optLong("active_last_time");
									localGoodsItem1.source = goodsJson
											.optInt("source");
									localGoodsItem1.regiment = goodsJson
											.optInt("regiment");
									localGoodsItem1.discount = decodeUrl(goodsJson
											.optString("discount"));
									localGoodsItem1.isBaoyou = goodsJson
											.optInt("is_baoyou");
									localGoodsItem1.sourceId = goodsJson
											.optString("source_id");
								}
							}
						}
						// Activities are read only in this layout, and even when "data" is absent.
						JSONArray activityArray = responseJson
								.optJSONArray("activities");
						if (activityArray != null) {
							int activityCount = activityArray.length();
							for (int i = 0;; i++) {
								if (i >= activityCount)
									break;
								Volume localVolume = new Volume();
								((ArrayList) ((Session2) localResultCallback.data)
										.getStats()).add(localVolume);
								JSONObject activityJson = activityArray
										.optJSONObject(i);
								localVolume.index = activityJson
										.optInt("id");
								localVolume.name = decodeUrl(activityJson
										.optString("title"));
								localVolume.imgUrl = activityJson
										.optString("imgUrl");
								localVolume.zoom = activityJson
										.optInt("linkType");
								localVolume.mime = activityJson
										.optString("linkUrl");
								localVolume.width = activityJson
										.optInt("w");
								localVolume.height = activityJson
										.optInt("h");
							}
						}
					} else {
						JSONObject dataJson = responseJson
								.optJSONObject("data");
						if (dataJson != null) {
							JSONArray sectionArray = dataJson
									.optJSONArray("msg");
							if (sectionArray != null) {
								int sectionCount = sectionArray.length();
								for (int i = 0;; i++) {
									if (i >= sectionCount)
										break;
									JSONObject sectionJson = sectionArray
											.optJSONObject(i);
									Section localChapter = new Section();
									((ArrayList) ((Session2) localResultCallback.data)
											.getChapters()).add(localChapter);
									// The section's own Section is marked selected and holds no
									// pages. logo and color fill host and title only when
									// non-empty.
									localChapter.selected = true;
									String logo = sectionJson.optString("logo");
									String color = sectionJson
											.optString("color");
									if (!CommonHelper.isEmptyOrNull(logo))
										localChapter.host = logo;
									if (!CommonHelper.isEmptyOrNull(color))
										localChapter.title = color;
									// id is parsed from a string; a missing or non-numeric id
									// throws NumberFormatException and ends the parse.
									localChapter.position = Integer
											.parseInt(sectionJson.optString("id"));
									String imgUrl = sectionJson
											.optString("imgUrl");
									// A non-empty imgUrl is collected into names, so names has one
									// entry per section that sent an image, not one per section.
									if (!CommonHelper.isEmptyOrNull(imgUrl))
										((ArrayList) ((Session2) localResultCallback.data)
												.getNames()).add(imgUrl);
									JSONArray childArray = sectionJson
											.optJSONArray("child");
									int childCount = childArray.length();
									// Children fill the chapter list in pairs. With five children,
									// three new Sections follow the section's own, holding 2, 2
									// and 1 goods.
									for (int j = 0;; j++) {
										if (j >= childCount)
											break;
										JSONObject childJson = childArray
												.optJSONObject(j);
										// every two children start a new section
										if (j % 2 == 0) {
											localChapter = new Section();
											((ArrayList) ((Session2) localResultCallback.data)
													.getChapters())
													.add(localChapter);
											// total is raised by one once on each new Section, not
											// once per child, so it does not count the goods the
											// Section holds.
											localChapter.total = (1 + localChapter.total);
										}
										GoodsItem localGoodsItem2 = new GoodsItem();
										((ArrayList) localChapter.getPages())
												.add(localGoodsItem2);
										// color is set again for every child, so the newest
										// Section always carries the section's color when one was
										// sent.
										if (!CommonHelper.isEmptyOrNull(color))
											localChapter.title = color;
										localGoodsItem2.pid = Integer
												.parseInt(childJson
														.optString("pid"));
										localGoodsItem2.title = decodeUrl(childJson
												.optString("title"));
										localGoodsItem2.originalPrice = childJson
												.optString("original_price");
										localGoodsItem2.price = childJson
												.optString("price");
										localGoodsItem2.buyNum = decodeUrl(childJson
												.optString("buy_num"));
										localGoodsItem2.url = childJson
												.optString("url");
										String img = childJson
												.optString("img");
										localGoodsItem2.bigImg = childJson
												.optString("big_img");
										if (CommonHelper
												.isEmptyOrNull(localGoodsItem2.bigImg))
											localGoodsItem2.bigImg = img;
										localGoodsItem2.smallImg = childJson
												.optString("small_img");
										if (CommonHelper
												.isEmptyOrNull(localGoodsItem2.smallImg))
											localGoodsItem2.smallImg = localGoodsItem2.bigImg;
										localGoodsItem2.isPhotograph = childJson
												.optInt("is_photograph");
										localGoodsItem2.activeLastTime = childJson
												.optLong("active_last_time");
										localGoodsItem2.source = childJson
												.optInt("source");
										localGoodsItem2.discount = decodeUrl(childJson
												.optString("discount"));
										localGoodsItem2.isBaoyou = childJson
												.optInt("is_baoyou");
										localGoodsItem2.sourceId = childJson
												.optString("source_id");
										localGoodsItem2.isVip = childJson
												.optInt("is_vip");
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	/**
	 * Requests the app list for one group; the affinity argument is sent under "cq_tid".
	 */
	public static JSONObject cqListRequest(int affinity) {
		JSONObject localJSONObject = createBaseRequest("appApi/getCqList");
		try {
			localJSONObject.put("cq_tid", affinity);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reads an app list without parseResponse, so no status is recorded, no forced update is
	 * started, and any JSON object is accepted. Each "cq" entry becomes an AppIcon with id,
	 * version, pkg, decoded desc and name, img, url and pkgSize. A null reply gives a callback
	 * with no data.
	 */
	public static ResultCallback<SegmentList> parseCqList(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (response != null)
			try {
				JSONObject localJSONObject1 = (JSONObject) new JSONTokener(
						response).nextValue();
				if (localJSONObject1 != null) {
					localResultCallback.data = new SegmentList();
					JSONArray localJSONArray = localJSONObject1
							.optJSONArray("cq");
					if (localJSONArray != null) {
						int count = localJSONArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject localJSONObject2 = localJSONArray
									.optJSONObject(i);
							AppIcon localAppIcon = new AppIcon();
							((ArrayList) ((SegmentList) localResultCallback.data)
									.getItems()).add(localAppIcon);
							localAppIcon.id = localJSONObject2.optLong("id");
							localAppIcon.version = localJSONObject2
									.optInt("version");
							localAppIcon.pkg = localJSONObject2
									.optString("pkg");
							localAppIcon.desc = decodeUrl(localJSONObject2
									.optString("desc"));
							localAppIcon.imgUrl = localJSONObject2
									.optString("img");
							localAppIcon.name = decodeUrl(localJSONObject2
									.optString("name"));
							localAppIcon.url = localJSONObject2
									.optString("url");
							localAppIcon.pkgSize = localJSONObject2
									.optString("pkgSize");
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	public static JSONObject couponInfoRequest(int pid, int couponType,
			int ceilTime) {
		JSONObject localJSONObject = createBaseRequest("appApi/getCouponInfo");
		try {
			localJSONObject.put("pid", pid);
			localJSONObject.put("coupon_type", couponType);
			localJSONObject.put("coupon_time", ceilTime);
		} catch (Exception e) {
		}
		return localJSONObject;
	}

	/**
	 * Reads a coupon reply directly, without parseResponse, so the status code is never set. data
	 * is created only for a non-zero coupon_type and is mapped as in parseHomeInfo: type 1 keeps
	 * pid in kind with flags 1, type 2 sets flags 2 and kind 0, and coupon_time in seconds becomes
	 * milliseconds in timestamp.
	 */
	public static ResultCallback<Task> parseCoupon(String response) {
		ResultCallback localResultCallback = new ResultCallback();
		if (response != null)
			try {
				try {
					JSONObject localJSONObject = (JSONObject) new JSONTokener(
							response).nextValue();
					if (localJSONObject != null) {
						int couponType = localJSONObject.optInt("coupon_type");
						if (couponType != 0) {
							localResultCallback.data = new Task();
							((Task) localResultCallback.data).kind = localJSONObject
									.optInt("pid");
							if (couponType == 0)
								((Task) localResultCallback.data).flags = 0;
							else if (couponType == 1)
								((Task) localResultCallback.data).flags = 1;
							else if (couponType == 2) {
								((Task) localResultCallback.data).flags = 2;
								((Task) localResultCallback.data).kind = 0;
							}
							((Task) localResultCallback.data).timestamp = (1000L * localJSONObject
									.optLong("coupon_time"));
						}
					}
				} catch (Exception e) {
				}
			} catch (Throwable localThrowable) {
			}
		return localResultCallback;
	}

	/**
	 * Builds an exposure report from the manager's records. Records are grouped by label in
	 * first-seen order, and each group becomes one object in the "exposure" array. isNew is 1 when
	 * the label equals ConfigStore.urlConfig.currentDate, and the label itself is sent as "time".
	 * Any failure leaves the whole array out of the envelope.
	 */
	public static JSONObject exposureRequest(RecordManager recordManager) {
		JSONObject localJSONObject = createBaseRequest("common/expAmoIns");
		try {
			String currentDate = ConfigStore.urlConfig.currentDate;
			ArrayList<Record> localArrayList1 = recordManager.getRecords();
			ArrayList localArrayList2 = new ArrayList();
			// group the records by their label
			for (Record record : localArrayList1) {
				boolean bool = false;
				// Each record is compared with the first record of every existing group, so
				// grouping takes records times groups comparisons. A null label throws and drops
				// the whole report.
				Iterator localIterator = localArrayList2.iterator();
				while (localIterator.hasNext()) {
					ArrayList localArrayList3 = (ArrayList) localIterator.next();
					if (record.label
							.equals(((Record) localArrayList3.get(0)).label)) {
						localArrayList3.add(record);
						bool = true;
						break;
					}
				}
				if (!bool) {
					ArrayList localArrayList3 = new ArrayList();
					localArrayList3.add(record);
					localArrayList2.add(localArrayList3);
				}
			}
			JSONArray localJSONArray = new JSONArray();
			StringBuilder indexBuilder = new StringBuilder();
			StringBuilder pidBuilder = new StringBuilder();
			Iterator localIterator3 = localArrayList2.iterator();
			while (localIterator3.hasNext()) {
				ArrayList localArrayList4 = (ArrayList) localIterator3.next();
				// Both builders are reused across groups and must be emptied first, or one group's
				// types would carry over into the next.
				indexBuilder.delete(0, indexBuilder.length());
				pidBuilder.delete(0, pidBuilder.length());
				Iterator localIterator4 = localArrayList4.iterator();
				while (localIterator4.hasNext()) {
					Record localRecord = (Record) localIterator4.next();
					// A non-zero code sends the record's type to "pid", and zero sends it to
					// "index". Records (label a, code 0, type 3), (b, 5, 7) and (a, 2, 9) give
					// {index "3", pid "9", time a}, then {index "", pid "7", time b}.
					StringBuilder targetBuilder = localRecord.code != 0 ? pidBuilder
							: indexBuilder;
					// A comma goes only between values, so one type gives "3" and two give "3,9".
					if (targetBuilder.length() > 0)
						targetBuilder.append(",");
					targetBuilder.append(localRecord.type);
				}
				String label = ((Record) localArrayList4.get(0)).label;
				JSONObject localJSONObject2 = new JSONObject();
				localJSONObject2.put("index", indexBuilder.toString());
				localJSONObject2.put("isNew", label.equals(currentDate) ? 1 : 0);
				localJSONObject2.put("pid", pidBuilder.toString());
				localJSONObject2.put("time", label);
				localJSONArray.put(localJSONObject2);
			}
			localJSONObject.put("exposure", localJSONArray);
		} catch (Exception e) {
		}
		return localJSONObject;
	}
}

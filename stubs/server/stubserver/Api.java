// Stand-in for the app's API server (network.ApiPaths over http://api.example/index.php?/...): each
// answer is computed from the request's JSON body and query (v, c) and from data.json, in the
// envelope and with the keys that network.ApiRequest's parsers read (ok 100; the fields that the
// parsers URL-decode are sent URL-encoded; ok -2 with msg{title,content,url} to every request of a
// version below update.forceBelow).
package stubserver;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {

	/** The keys of isUpdate's data that appApi/isUpdate's parser URL-decodes. */
	private static final Set<String> UPDATE_ENC = new HashSet<String>(Arrays.asList("title", "content", "qq_title",
			"qq_content", "qq_comment", "weibo", "wx_title", "wx_content", "app_title", "app_content", "app_qq_title",
			"app_qq_content", "app_qq_comment", "app_weibo", "app_wx_title", "app_wx_content", "ico_url", "remind",
			"goodsReportTag", "local_push_title", "local_push_content", "commentNotice", "wmTitle", "wmTag", "cue",
			"catName", "sourcesPrompt"));

	private final Map<String, Object> data;
	private final Map<String, Object> req;
	private final Map<String, String> query;
	private final long now = System.currentTimeMillis();

	private Api(Map<String, Object> data, Map<String, Object> req, Map<String, String> query) {
		this.data = data;
		this.req = req;
		this.query = query;
	}

	/** The answer for an API path, or null for a path this server doesn't have. */
	@SuppressWarnings("unchecked")
	static Object answer(Map<String, Object> data, String path, String body, Map<String, String> query) {
		Map<String, Object> req;
		try {
			Object o = Json.parse(body.trim().isEmpty() ? "{}" : body);
			req = o instanceof Map ? (Map<String, Object>) o : null;
		} catch (RuntimeException e) {
			req = null;
		}
		if (req == null)
			return ok(101);
		Api a = new Api(data, req, query);
		Map<String, Object> update = map(data, "update");
		int v = toInt(query.get("v"), 0);
		if (v > 0 && v < num(update, "forceBelow", 0)) {
			Map<String, Object> r = ok(-2);
			Map<String, Object> msg = new LinkedHashMap<String, Object>();
			msg.put("title", str(update, "title", ""));
			msg.put("content", str(update, "content", ""));
			msg.put("url", str(update, "apk", ""));
			r.put("msg", msg);
			return r;
		}
		switch (path) {
		case "appApi/isUpdate": return a.isUpdate();
		case "goods/goodsList": return a.goodsList(false);
		case "goods/hot": return a.goodsList(true);
		case "appApi/clickTotal":
		case "stat/shopClickStat": return ok(a.has("appid") ? 100 : 101);
		case "stat/startPageClickStat": return ok(a.has("appid") && a.has("s_id") ? 100 : 101);
		case "appApi/report_wrong": return ok(a.num("pid") > 0 && a.has("content") ? 100 : 101);
		case "appApi/addFeedback":
		case "notice/addNews": return ok(a.has("content") ? 100 : 101);
		case "special/getSpecial": return a.topic();
		case "appApi/getCqList": return a.cqList();
		case "appApi/getCouponInfo": return a.coupon();
		case "common/expAmoIns": return a.exposure();
		case "brand/getAllProduct": return a.brand();
		case "search/getCatProducts": return a.search();
		case "ad/advert": return a.advert();
		case "update/channel": return a.menus();
		case "notice/noticeNews": return a.notices();
		case "update/feedback": return a.feedbackLabels();
		case "startPage/getStartPage": return a.startPage();
		default: return null;
		}
	}

	// ---------------------------------------------------------------- the answers

	/** 1 appApi/isUpdate: isUpdate 0/1/2 from update.latest and update.forceBelow against the request's version. */
	private Object isUpdate() {
		Map<String, Object> update = map(data, "update");
		int version = num("version") > 0 ? num("version") : toInt(query.get("v"), 0);
		int latest = num(update, "latest", 0);
		int state = version >= latest ? 0 : version < num(update, "minVersion", 0) ? 2 : 1;
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("isUpdate", state);
		d.put("title", state > 0 ? str(update, "title", "") : "");
		d.put("content", state > 0 ? str(update, "content", "") : "");
		d.put("url", state > 0 ? str(update, "apk", "") : "");
		d.put("config_version", num(update, "config_version", 0));
		d.putAll(map(update, "config"));
		d.put("goodsReportTag", String.join(",", strings(list(data, "reportTags"))));
		for (Map.Entry<String, Object> e : d.entrySet()) {
			if (!UPDATE_ENC.contains(e.getKey()))
				continue;
			if (e.getValue() instanceof String)
				e.setValue(enc((String) e.getValue()));
			else if (e.getValue() instanceof List) {
				List<Object> l = new ArrayList<Object>();
				for (Object o : (List<?>) e.getValue())
					l.add(enc(String.valueOf(o)));
				e.setValue(l);
			}
		}
		// cq: [0] the apps shown in the menu (at least 2 are read), [1] the list's title and its cq_tid
		Map<String, Object> apps = map(data, "apps");
		List<Object> menuApps = new ArrayList<Object>();
		for (Map<String, Object> app : maps(list(apps, "items")))
			if (Boolean.TRUE.equals(app.get("inMenu")))
				menuApps.add(app(app));
		Map<String, Object> cq0 = new LinkedHashMap<String, Object>();
		cq0.put("title", enc(str(apps, "menuTitle", "")));
		cq0.put("is_cq", menuApps.size() > 1 ? 1 : 0);
		cq0.put("res", menuApps);
		Map<String, Object> cq1 = new LinkedHashMap<String, Object>();
		cq1.put("title", enc(str(apps, "listTitle", "")));
		cq1.put("is_cq", list(apps, "items").isEmpty() ? 0 : 1);
		cq1.put("cq_tid", num(apps, "tid", 0));
		d.put("cq", Arrays.asList(cq0, cq1));
		Map<String, Object> r = ok(100);
		r.put("data", d);
		// new_showtime: per channel, the time (s) of the day of its newest goods
		Map<String, Object> times = new LinkedHashMap<String, Object>();
		for (Map<String, Object> ch : maps(list(data, "channels"))) {
			int newest = Integer.MAX_VALUE;
			for (Map<String, Object> g : maps(list(data, "goods")))
				if (ints(g.get("channels")).contains(num(ch, "id", 0)))
					newest = Math.min(newest, num(g, "days_ago", 0));
			times.put(String.valueOf(num(ch, "id", 0)), newest == Integer.MAX_VALUE ? 0 : dayStart(newest) / 1000);
		}
		int newestBrand = Integer.MAX_VALUE; // "3099": the brand group
		for (Map<String, Object> b : maps(list(data, "brands")))
			newestBrand = Math.min(newestBrand, num(b, "days_ago", 0));
		times.put("3099", newestBrand == Integer.MAX_VALUE ? 0 : dayStart(newestBrand) / 1000);
		r.put("new_showtime", times);
		return r;
	}

	/** 3 goods/goodsList (newest first, by day) and 18 goods/hot (best sellers first) of the channel "type". */
	private Object goodsList(boolean hot) {
		int channel = num("type");
		Map<String, Object> ch = byId(list(data, "channels"), channel);
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : maps(list(data, "goods")))
			if (ints(g.get("channels")).contains(channel))
				goods.add(g);
		if (hot)
			Collections.sort(goods, (x, y) -> num(y, "sold", 0) - num(x, "sold", 0));
		else
			Collections.sort(goods, (x, y) -> num(x, "days_ago", 0) - num(y, "days_ago", 0));
		List<Map<String, Object>> brands = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : maps(list(data, "brands")))
			if (ints(b.get("channels")).contains(channel))
				brands.add(b);
		Map<String, Object> r = ok(100);
		r.put("bulletin", enc(str(ch, "bulletin", "")));
		r.put("isnew", !goods.isEmpty() && num(goods.get(0), "days_ago", 0) == 0 && !hot ? 1 : 0);
		r.put("coupon_title", enc(str(ch, "coupon_title", "")));
		r.put("coupon_content", enc(str(ch, "coupon_content", "")));
		// msg: the rows in order (brand rows first); data: the same rows in groups, the hot ones first
		List<Object> flat = new ArrayList<Object>();
		List<Object> groups = new ArrayList<Object>();
		List<Object> hotRows = new ArrayList<Object>();
		for (Map<String, Object> g : goods)
			if (Boolean.TRUE.equals(g.get("hot")))
				hotRows.add(goods(g));
		if (!hotRows.isEmpty() && !hot)
			groups.add(group(str(ch, "hotTitle", "Hot"), "", "Hot", hotRows));
		for (Map<String, Object> b : brands)
			flat.add(brandRow(b));
		List<Object> day = new ArrayList<Object>(flat);
		int dayNo = goods.isEmpty() ? 0 : num(goods.get(0), "days_ago", 0);
		for (Map<String, Object> g : goods) {
			int d = num(g, "days_ago", 0);
			if (!hot && d != dayNo && !day.isEmpty()) {
				groups.add(group(str(ch, "title", ""), dateStr(dayNo), "", day));
				day = new ArrayList<Object>();
			}
			dayNo = d;
			Map<String, Object> row = goods(g);
			flat.add(row);
			day.add(row);
		}
		if (!day.isEmpty())
			groups.add(group(str(ch, "title", ""), hot ? "" : dateStr(dayNo), "", day));
		r.put("hideHtml", key(flat));
		r.put("msg", flat);
		r.put("data", groups);
		r.put("activities", activities("channel:" + channel));
		return r;
	}

	/** 8 special/getSpecial: the topic "id", as groups (type <= 0) or as sections (type > 0). */
	private Object topic() {
		Map<String, Object> t = byId(list(data, "topics"), num("id"));
		Map<String, Object> r = ok(100);
		int type = num(t, "type", 0);
		r.put("type", type);
		if (type <= 0) {
			List<Object> groups = new ArrayList<Object>();
			for (Map<String, Object> g : maps(list(t, "groups")))
				groups.add(group(str(g, "catTitle", ""), g.containsKey("days_ago") ? dateStr(num(g, "days_ago", 0)) : "",
						Boolean.TRUE.equals(g.get("hot")) ? "Hot" : "", goodsRows(ints(g.get("goods")))));
			r.put("data", groups);
			r.put("activities", activities("topic:" + num("id")));
			r.put("hideHtml", key(groups));
		} else {
			List<Object> sections = new ArrayList<Object>();
			for (Map<String, Object> s : maps(list(t, "sections"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("logo", img(str(s, "logo", "")));
				m.put("color", str(s, "color", ""));
				m.put("id", String.valueOf(num(s, "id", 0)));
				m.put("imgUrl", img("topic-" + num(t, "id", 0) + "-section-" + num(s, "id", 0) + "_640x200"));
				m.put("child", goodsRows(ints(s.get("goods"))));
				sections.add(m);
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("msg", sections);
			r.put("data", d);
			r.put("hideHtml", key(sections));
		}
		return r;
	}

	/** 9 appApi/getCqList: the recommended apps of the list "cq_tid". */
	private Object cqList() {
		Map<String, Object> r = ok(100);
		List<Object> cq = new ArrayList<Object>();
		Map<String, Object> apps = map(data, "apps");
		if (num("cq_tid") == num(apps, "tid", 0))
			for (Map<String, Object> app : maps(list(apps, "items")))
				cq.add(app(app));
		r.put("cq", cq);
		return r;
	}

	/** 10 appApi/getCouponInfo: the coupon rule for "pid" (-1 an app share; a rule with pid 0 covers every goods). */
	private Object coupon() {
		int pid = num("pid");
		Map<String, Object> rule = null;
		for (Map<String, Object> c : maps(list(data, "coupons")))
			if (num(c, "pid", 0) == pid || (num(c, "pid", 0) == 0 && pid > 0)) {
				rule = c;
				break;
			}
		Map<String, Object> r = ok(100);
		r.put("pid", pid);
		r.put("coupon_type", rule == null ? 0 : num(rule, "coupon_type", 0));
		// the coupon's end (unix seconds): the rule's duration from now, else the end the shared item carries
		r.put("coupon_time", rule == null ? 0 : num(rule, "coupon_time", 0) > 0 ? now / 1000 + num(rule, "coupon_time", 0) : num("coupon_time"));
		return r;
	}

	/** 11 common/expAmoIns: accepted when every entry has a yyyyMMdd time and comma lists of numbers. */
	@SuppressWarnings("unchecked")
	private Object exposure() {
		Object e = req.get("exposure");
		if (!(e instanceof List))
			return ok(101);
		for (Map<String, Object> x : maps((List<Object>) e)) {
			if (!str(x, "time", "").matches("\\d{8}"))
				return ok(101);
			for (String k : new String[] { "index", "pid" })
				if (!str(x, k, "").matches("(\\d+(,\\d+)*)?"))
					return ok(101);
		}
		return ok(100);
	}

	/** 14 brand/getAllProduct: the goods of brand "id", by day. */
	private Object brand() {
		Map<String, Object> b = byId(list(data, "brands"), num("id"));
		Map<String, Object> r = ok(100);
		r.put("bulletin", enc(str(b, "bulletin", "")));
		r.put("isnew", 0);
		r.put("coupon_title", enc(str(b, "coupon_title", "")));
		r.put("coupon_content", enc(str(b, "coupon_content", "")));
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (int pid : ints(b.get("goods"))) {
			Map<String, Object> g = byKey(list(data, "goods"), "pid", pid);
			if (!g.isEmpty())
				goods.add(g);
		}
		Collections.sort(goods, (x, y) -> num(x, "days_ago", 0) - num(y, "days_ago", 0));
		List<Object> groups = new ArrayList<Object>();
		List<Object> day = new ArrayList<Object>();
		int dayNo = goods.isEmpty() ? 0 : num(goods.get(0), "days_ago", 0);
		for (Map<String, Object> g : goods) {
			if (num(g, "days_ago", 0) != dayNo) {
				groups.add(group(str(b, "title", ""), dateStr(dayNo), "", day));
				day = new ArrayList<Object>();
				dayNo = num(g, "days_ago", 0);
			}
			Map<String, Object> row = goods(g);
			row.put("brand", brandObject(b));
			day.add(row);
		}
		if (!day.isEmpty())
			groups.add(group(str(b, "title", ""), dateStr(dayNo), "", day));
		r.put("hideHtml", key(groups));
		r.put("data", groups);
		r.put("activities", activities("brand:" + num("id")));
		return r;
	}

	/** 15 search/getCatProducts: the goods of category "id", page "page" (from 1) of pageSize; the channel "type" first. */
	private Object search() {
		int category = num("id"), channel = num("type");
		int size = num(data, "pageSize", 10);
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : maps(list(data, "goods")))
			if (num(g, "category", 0) == category)
				hits.add(g);
		Collections.sort(hits, (x, y) -> (ints(x.get("channels")).contains(channel) ? 0 : 1)
				- (ints(y.get("channels")).contains(channel) ? 0 : 1));
		int pages = (hits.size() + size - 1) / size;
		int page = Math.max(1, num("page"));
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++)
			rows.add(goods(hits.get(i)));
		Map<String, Object> r = ok(100);
		r.put("page", page);
		r.put("pageAll", pages);
		r.put("data", rows);
		return r;
	}

	/** 17 ad/advert: the popup ad of the request's channel "c" for this hour (ads rotate hourly). */
	private Object advert() {
		Map<String, Object> ad = pick(list(data, "adverts"), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		Map<String, Object> r = ok(100);
		if (ad == null)
			return r;
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("img", img("ad-" + str(ad, "mid", "") + "_480x600"));
		msg.put("title", enc(str(ad, "title", "")));
		msg.put("id", num(ad, "id", 0));
		int type = num(ad, "type", 0);
		msg.put("type", type);
		msg.put("mid", str(ad, "mid", ""));
		if (type == 0)
			msg.put("good", goods(byKey(list(data, "goods"), "pid", num(ad, "goods", 0))));
		else if (type == 1)
			msg.put("active", topicActivity(num(ad, "topic", 0)));
		else {
			msg.put("url", str(ad, "url", ""));
			msg.put("h5_type", num(ad, "h5_type", 0));
		}
		r.put("msg", msg);
		return r;
	}

	/** 19 update/channel: the menus (header_channel, and foot_channel cut to its first 4). */
	private Object menus() {
		Map<String, Object> m = map(data, "menus");
		Map<String, Object> r = ok(100);
		r.put("config", num(m, "config", 0));
		r.put("header_channel", list(m, "header_channel"));
		List<Object> foot = new ArrayList<Object>();
		for (Map<String, Object> f : maps(list(m, "foot_channel"))) {
			if (foot.size() == 4)
				break;
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("title", str(f, "title", ""));
			x.put("id", num(f, "id", 0));
			x.put("icon", img("tab-" + num(f, "id", 0) + "_96x96"));
			x.put("icon2", img("tab-" + num(f, "id", 0) + "-on_96x96"));
			foot.add(x);
		}
		r.put("foot_channel", foot);
		return r;
	}

	/** 20 notice/noticeNews: notices with an id above "noticeId" and feedback replies above "newsId", by id (the app keeps the last one's id as the highest). */
	private Object notices() {
		Map<String, Object> r = ok(100);
		List<Object> notice = new ArrayList<Object>();
		for (Map<String, Object> n : newerThan(list(data, "notices"), num("noticeId"))) {
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("id", num(n, "id", 0));
			x.put("title", str(n, "title", ""));
			x.put("content", str(n, "content", ""));
			x.put("time", (now - num(n, "days_ago", 0) * 86400000L) / 1000);
			notice.add(x);
		}
		List<Object> news = new ArrayList<Object>();
		for (Map<String, Object> n : newerThan(list(data, "feedbackReplies"), num("newsId"))) {
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("id", num(n, "id", 0));
			x.put("title", str(n, "title", ""));
			x.put("content", str(n, "content", ""));
			x.put("explain", str(n, "explain", ""));
			x.put("add_time", (now - num(n, "days_ago", 0) * 86400000L) / 1000);
			x.put("update_time", (now - num(n, "answered_days_ago", 0) * 86400000L) / 1000);
			news.add(x);
		}
		r.put("notice", notice);
		r.put("news", news);
		return r;
	}

	/** 22 update/feedback: the feedback tag labels. */
	private Object feedbackLabels() {
		Map<String, Object> r = ok(100);
		r.put("feedback", list(data, "feedbackLabels"));
		return r;
	}

	/** 25 startPage/getStartPage: the start page of the request's channel "c" for today (pages rotate daily). */
	private Object startPage() {
		Map<String, Object> p = pick(list(data, "startPages"), Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		Map<String, Object> r = ok(100);
		if (p == null)
			return r;
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		int type = num(p, "type", 0);
		msg.put("time", num(p, "time", 3));
		msg.put("img", img("splash-" + num(p, "id", 0) + "_480x800"));
		msg.put("type", type);
		msg.put("id", String.valueOf(num(p, "id", 0)));
		if (!Boolean.FALSE.equals(p.get("clickable"))) {
			Map<String, Object> d;
			if (type == 0) {
				d = new LinkedHashMap<String, Object>();
				d.put("source_id", sourceId(byKey(list(data, "goods"), "pid", num(p, "goods", 0))));
			} else if (type == 1) {
				d = topicActivity(num(p, "topic", 0));
			} else {
				d = new LinkedHashMap<String, Object>();
				d.put("url", str(p, "url", ""));
			}
			msg.put("data", d);
		}
		r.put("msg", msg);
		return r;
	}

	// ---------------------------------------------------------------- shared objects

	/** A goods row as the parsers read it; gtype 1 rows link a page, gtype 3 rows a topic. */
	private Map<String, Object> goods(Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int pid = num(g, "pid", 0);
		String price = str(g, "price", "0"), orig = str(g, "original_price", price);
		m.put("pid", pid);
		m.put("title", enc(str(g, "title", "")));
		m.put("original_price", orig);
		m.put("price", price);
		m.put("buy_num", enc(String.valueOf(num(g, "sold", 0))));
		m.put("url", str(data, "goodsUrlBase", "http://www.shop.example/item/") + pid);
		m.put("html", "");
		m.put("editer", enc(str(g, "editor", "")));
		m.put("img", img("goods-" + pid + "_300x300"));
		m.put("big_img", img("goods-" + pid + "-big_480x480"));
		m.put("small_img", img("goods-" + pid + "-small_120x120"));
		m.put("pcat_id", num(g, "category", 0));
		m.put("s", 0);
		m.put("source", num(g, "source", 1));
		m.put("regiment", 0);
		double p = Double.parseDouble(price), o = Double.parseDouble(orig);
		m.put("discount", enc(o > 0 ? String.format("%.1f", p * 10 / o) : ""));
		m.put("is_baoyou", num(g, "is_baoyou", 1));
		m.put("is_photograph", 0);
		m.put("active_last_time", g.containsKey("days_left") ? secondsLeft(num(g, "days_left", 0)) : 0);
		m.put("source_id", sourceId(g));
		m.put("num", num(g, "rank", 0));
		m.put("is_vip", num(g, "is_vip", 0));
		m.put("shop_tip", enc(str(g, "shop_tip", "")));
		int gtype = num(g, "gtype", 0);
		m.put("gtype", gtype);
		if (gtype == 1)
			m.put("url", str(g, "link", ""));
		if (gtype == 3) {
			Map<String, Object> t = byId(list(data, "topics"), num(g, "topic", 0));
			m.put("id", num(t, "id", 0));
			m.put("title", enc(str(t, "title", "")));
			m.put("imgUrl", img("topic-" + num(t, "id", 0) + "_640x240"));
		}
		if (gtype > 0) {
			m.put("shop_show_type", num(g, "shop_show_type", 0));
			m.put("shop_id", num(g, "shop_id", 0));
		}
		for (Map<String, Object> c : maps(list(data, "coupons")))
			if (num(c, "pid", 0) == pid || num(c, "pid", 0) == 0) {
				m.put("share_visible", 1);
				m.put("coupon_type", num(c, "coupon_type", 0));
				m.put("coupon_time", num(c, "coupon_time", 0) > 0 ? now / 1000 + num(c, "coupon_time", 0) : 0);
				break;
			}
		return m;
	}

	private List<Object> goodsRows(List<Integer> pids) {
		List<Object> rows = new ArrayList<Object>();
		for (int pid : pids) {
			Map<String, Object> g = byKey(list(data, "goods"), "pid", pid);
			if (!g.isEmpty())
				rows.add(goods(g));
		}
		return rows;
	}

	/** A brand as the parsers read it; last_time is the seconds left until the end of its last day. */
	private Map<String, Object> brandObject(Map<String, Object> b) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int id = num(b, "id", 0);
		m.put("id", String.valueOf(id));
		m.put("price", str(b, "price", ""));
		m.put("desc", enc(str(b, "desc", "")));
		m.put("discount", enc(str(b, "discount", "")));
		m.put("last_time", secondsLeft(num(b, "days_left", 1)));
		m.put("title", enc(str(b, "title", "")));
		m.put("img", img("brand-" + id + "_640x260"));
		m.put("logo", img("brand-" + id + "-logo_160x80"));
		m.put("is_show", num(b, "is_show", 1));
		return m;
	}

	/** A brand's row in a channel's list: a row (pid = the brand id) carrying the brand. */
	private Map<String, Object> brandRow(Map<String, Object> b) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("pid", num(b, "id", 0));
		row.put("title", enc(str(b, "title", "")));
		row.put("price", str(b, "price", ""));
		row.put("img", img("brand-" + num(b, "id", 0) + "_640x260"));
		row.put("gtype", 4); // outside the goods (0, 2), web (1) and topic (3) types: a tap opens the brand alone
		row.put("brand", brandObject(b));
		return row;
	}

	private static Map<String, Object> group(String catTitle, String dateStr, String type, List<Object> rows) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("catTitle", enc(catTitle));
		m.put("dateStr", enc(dateStr));
		m.put("type", type);
		m.put("msg", rows);
		return m;
	}

	/** The banners whose "where" names this list ("channel:99", "topic:1", "brand:501"). */
	private List<Object> activities(String where) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : maps(list(data, "activities")))
			if (strings(list(a, "where")).contains(where))
				out.add(activity(a));
		return out;
	}

	private Map<String, Object> activity(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int w = num(a, "w", 640), h = num(a, "h", 240);
		m.put("id", num(a, "id", 0));
		m.put("title", enc(str(a, "title", "")));
		m.put("imgUrl", img("banner-" + num(a, "id", 0) + "_" + w + "x" + h));
		m.put("linkType", num(a, "linkType", 0));
		m.put("linkUrl", str(a, "linkUrl", ""));
		m.put("w", w);
		m.put("h", h);
		return m;
	}

	/** A topic as an activity (linkType 1, id = the topic) with its catTitle, as the ads carry it. */
	private Map<String, Object> topicActivity(int topicId) {
		Map<String, Object> t = byId(list(data, "topics"), topicId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("catTitle", enc(str(t, "title", "")));
		m.put("id", topicId);
		m.put("title", enc(str(t, "title", "")));
		m.put("imgUrl", img("topic-" + topicId + "_640x240"));
		m.put("linkType", 1);
		m.put("linkUrl", "");
		m.put("w", 640);
		m.put("h", 240);
		return m;
	}

	private Map<String, Object> app(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		long id = num(a, "id", 0);
		m.put("id", id);
		m.put("version", num(a, "version", 1));
		m.put("pkg", str(a, "pkg", ""));
		m.put("desc", enc(str(a, "desc", "")));
		m.put("img", img("app-" + id + "_96x96"));
		m.put("name", enc(str(a, "name", "")));
		m.put("url", str(data, "apkBase", "http://dl.example/") + str(a, "pkg", "app" + id) + ".apk");
		m.put("pkgSize", str(a, "size", ""));
		return m;
	}

	private String sourceId(Map<String, Object> g) {
		return g.containsKey("source_id") ? str(g, "source_id", "") : String.valueOf(40000000000L + num(g, "pid", 0));
	}

	/** The entries of a list that name the request's channel "c", else those that name no channel; the n-th of them in turn. */
	private Map<String, Object> pick(List<Object> all, int n) {
		String c = query.get("c");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> anyone = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : maps(all))
			if (strings(list(x, "channels")).contains(c))
				mine.add(x);
			else if (!x.containsKey("channels"))
				anyone.add(x);
		List<Map<String, Object>> fit = mine.isEmpty() ? anyone : mine;
		return fit.isEmpty() ? null : fit.get(n % fit.size());
	}

	private static List<Map<String, Object>> newerThan(List<Object> all, int above) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : maps(all))
			if (num(x, "id", 0) > above)
				out.add(x);
		Collections.sort(out, (x, y) -> num(x, "id", 0) - num(y, "id", 0));
		return out;
	}

	// ---------------------------------------------------------------- helpers

	private String img(String name) {
		return name.isEmpty() ? "" : str(data, "imageBase", "http://img.example/") + name + ".png";
	}

	private long dayStart(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c.getTimeInMillis();
	}

	private String dateStr(int daysAgo) {
		return new SimpleDateFormat("M月d日").format(new Date(dayStart(daysAgo)));
	}

	/** Seconds from now to the end of the days-th day from today (1 = tonight's midnight). */
	private long secondsLeft(int days) {
		return Math.max(0, (dayStart(-days) - now) / 1000);
	}

	/** A short key that changes with the content (the parsers' hideHtml). */
	private static String key(Object content) {
		return Integer.toHexString(Json.write(content).hashCode());
	}

	private boolean has(String k) {
		Object o = req.get(k);
		return o != null && !String.valueOf(o).trim().isEmpty();
	}

	private int num(String k) {
		return num(req, k, 0);
	}

	static Map<String, Object> ok(int code) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ok", code);
		return m;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(List<Object> l) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : l)
			if (o instanceof Map)
				out.add((Map<String, Object>) o);
		return out;
	}

	static List<String> strings(List<Object> l) {
		List<String> out = new ArrayList<String>();
		for (Object o : l)
			out.add(String.valueOf(o));
		return out;
	}

	static List<Integer> ints(Object l) {
		List<Integer> out = new ArrayList<Integer>();
		if (l instanceof List)
			for (Object o : (List<?>) l)
				out.add(toInt(String.valueOf(o), 0));
		return out;
	}

	static Map<String, Object> byId(List<Object> l, int id) {
		return byKey(l, "id", id);
	}

	static Map<String, Object> byKey(List<Object> l, String key, int value) {
		for (Map<String, Object> m : maps(l))
			if (num(m, key, Integer.MIN_VALUE) == value)
				return m;
		return new LinkedHashMap<String, Object>();
	}

	static String str(Map<String, Object> m, String k, String def) {
		Object o = m == null ? null : m.get(k);
		return o == null ? def : String.valueOf(o);
	}

	static int num(Map<String, Object> m, String k, int def) {
		Object o = m == null ? null : m.get(k);
		if (o instanceof Number)
			return ((Number) o).intValue();
		if (o instanceof Boolean)
			return ((Boolean) o) ? 1 : 0;
		return o == null ? def : toInt(String.valueOf(o), def);
	}

	static int toInt(String s, int def) {
		try {
			return s == null ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

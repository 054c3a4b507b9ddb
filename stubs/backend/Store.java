/*
 * Stand-in for the idook backend's data side (the real server is not available to the project):
 * users, flyers ("e传单"), uploaded files, other people's actions on flyers ("events") and the
 * contact edits a user makes on a clue person, all in memory. Every answer is computed from
 * these: flyer counts, clue lists and cards, relation chains, histories and report series.
 *
 * An event is {md 1000 赞 | 1001 评论 | 1002 分享 | 1003 看, dycId, time, content, chain}. The chain
 * lists the people the flyer passed through starting AFTER its owner: chain[0] got it straight
 * from the owner, the last id is the actor. So a reader of the owner's own share has chain
 * [reader] and relation distance 1 (= chain length).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

class Store {
	static final int[] MDS = {1000, 1001, 1002, 1003};
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	static final Gson GSON = new Gson();

	/** An answer with err != 0. */
	static class ApiError extends RuntimeException {
		final int err;
		ApiError(int err, String msg) { super(msg); this.err = err; }
	}

	static class Person { String id; JsonObject entity; int distance = -1; String pushId; int mediaSource; }

	static class Ev {
		int md; String dycId; long time; String content; List<String> chain;
		String actor() { return chain.get(chain.size() - 1); }
	}

	final String base;
	final Map<String, Person> users = new LinkedHashMap<>();
	final Map<String, JsonObject> actives = new LinkedHashMap<>();
	final List<Ev> events = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, JsonObject> contacts = new HashMap<>();
	final Map<String, JsonArray> launches = new HashMap<>();

	Store(String base) { this.base = base; }

	// ---- seed ----

	/** Loads a seed; "/files/..." and "/page/..." string values get this server's base prefixed. */
	void load(String json) {
		JsonObject seed = JsonParser.parseString(json.replaceAll("\"(/files/|/page/)", "\"" + base + "$1")).getAsJsonObject();
		if (seed.has("files"))
			for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet())
				files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
		for (JsonElement e : arr(seed, "users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			Person p = new Person();
			p.id = u.remove("_id").getAsString();
			if (u.has("distance")) p.distance = u.remove("distance").getAsInt();
			p.entity = u;
			users.put(p.id, p);
		}
		for (JsonElement e : arr(seed, "actives")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.addProperty("createTime", ISO.format(Instant.ofEpochMilli(time(str(a, "createTime")))));
			actives.put(str(a, "_id"), a);
		}
		for (JsonElement e : arr(seed, "events")) {
			JsonObject o = e.getAsJsonObject();
			Ev ev = new Ev();
			ev.md = o.get("md").getAsInt();
			ev.dycId = str(o, "dycId");
			ev.time = time(str(o, "createTime"));
			ev.content = str(o, "content");
			ev.chain = new ArrayList<>();
			for (JsonElement c : o.getAsJsonArray("chain")) ev.chain.add(c.getAsString());
			events.add(ev);
		}
		for (JsonElement e : arr(seed, "launches"))
			launches.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().getAsJsonArray("entity"));
	}

	/** ISO-8601 UTC, or relative to now: "-3d", "-20h", "-45m". */
	static long time(String s) {
		if (s == null) return System.currentTimeMillis();
		if (!s.startsWith("-")) return Instant.parse(s).toEpochMilli();
		long n = Long.parseLong(s.substring(1, s.length() - 1));
		char unit = s.charAt(s.length() - 1);
		return System.currentTimeMillis() - n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
	}

	// ---- users ----

	/** The uId a call carries ("Uid" for activePublic); 401 when the store does not know it. */
	Person caller(JsonObject p) {
		String id = p.has("uId") ? str(p, "uId") : str(p, "Uid");
		Person u = id == null ? null : users.get(id);
		if (u == null) throw new ApiError(401, "用户不存在");
		return u;
	}

	JsonObject thirdLogin(JsonObject p) {
		JsonObject entity = p.getAsJsonObject("entity");
		String openid = entity == null ? null : str(entity, "openid");
		if (openid == null) throw new ApiError(1, "缺少openid");
		for (Person u : users.values())
			if (openid.equals(str(u.entity, "openid"))) return user(u);
		Person u = new Person();
		u.id = newId();
		u.entity = entity.deepCopy();
		users.put(u.id, u);
		return user(u);
	}

	void bindPush(JsonObject p) {
		Person u = caller(p);
		u.pushId = str(p, "tsUserId");
		u.mediaSource = p.has("mediaSource") ? p.get("mediaSource").getAsInt() : 0;
	}

	void updateUserInfo(JsonObject p) {
		Person u = caller(p);
		for (Map.Entry<String, JsonElement> f : p.getAsJsonObject("entity").entrySet()) u.entity.add(f.getKey(), f.getValue());
	}

	JsonObject getUserInfo(JsonObject p) { return user(caller(p)); }

	JsonObject user(Person u) { return user(u.id, u.entity); }

	JsonObject user(String id, JsonObject entity) {
		JsonObject o = new JsonObject();
		o.addProperty("uId", id);
		o.addProperty("_id", id);
		o.add("entity", entity);
		return o;
	}

	JsonObject userById(String id) {
		Person u = users.get(id);
		return user(id, u == null ? new JsonObject() : u.entity);
	}

	// ---- flyers ----

	JsonObject activeList(JsonObject p) {
		Person u = caller(p);
		String word = str(p, "word");
		List<JsonObject> mine = actives.values().stream()
				.filter(a -> u.id.equals(str(a, "uId")) && (word == null || word.isEmpty() || String.valueOf(str(a, "title")).contains(word)))
				.sorted(Comparator.comparing((JsonObject a) -> str(a, "createTime")).reversed())
				.collect(Collectors.toList());
		JsonArray list = new JsonArray();
		for (JsonObject a : page(mine, p)) list.add(active(a));
		JsonObject data = new JsonObject();
		data.addProperty("count", mine.size());
		data.add("list", list);
		return data;
	}

	void activeDelete(JsonObject p) {
		caller(p);
		JsonObject a = flyer(p);
		actives.remove(str(a, "_id"));
		events.removeIf(e -> e.dycId.equals(str(a, "_id")));
	}

	JsonObject activeViewDetail(JsonObject p) {
		caller(p);
		return active(flyer(p));
	}

	JsonObject activeDetail(JsonObject p) {
		caller(p);
		JsonObject a = active(flyer(p));
		JsonArray widgets = new JsonArray();
		widgets.add(widget("text", a.get("content")));
		if (a.has("audio")) widgets.add(widget("voice", a.get("audio")));
		widgets.add(widget("images", a.has("pictures") ? a.get("pictures") : new JsonArray()));
		a.add("widgets", widgets);
		return a;
	}

	JsonObject activePublic(JsonObject p) {
		Person u = caller(p);
		JsonObject a;
		if (str(p, "dycId") == null) {
			a = new JsonObject();
			a.addProperty("_id", newId());
			a.addProperty("uId", u.id);
			a.addProperty("createTime", ISO.format(Instant.now()));
			actives.put(str(a, "_id"), a);
		} else {
			a = flyer(p);
		}
		for (String k : new String[] {"title", "desc", "content", "cover", "pictures", "audio", "address"}) {
			if (p.has(k)) a.add(k, p.get(k));
			else a.remove(k);
		}
		JsonObject data = new JsonObject();
		data.addProperty("dycId", str(a, "_id"));
		return data;
	}

	JsonObject flyer(JsonObject p) {
		JsonObject a = actives.get(str(p, "dycId"));
		if (a == null) throw new ApiError(1, "传单不存在");
		return a;
	}

	/** A flyer as the app reads it: stored fields, url, counts and "nums". */
	JsonObject active(JsonObject a) {
		JsonObject o = a.deepCopy();
		String id = str(a, "_id");
		o.addProperty("url", base + "/page/" + id);
		JsonObject nums = new JsonObject();
		for (int md : MDS) nums.addProperty(String.valueOf(md), events.stream().filter(e -> e.dycId.equals(id) && e.md == md).count());
		o.add("nums", nums);
		o.add("raiseCount", nums.get("1000"));
		o.add("replyCount", nums.get("1001"));
		o.add("shareCount", nums.get("1002"));
		o.add("readCount", nums.get("1003"));
		return o;
	}

	static JsonObject widget(String type, JsonElement value) {
		JsonObject w = new JsonObject();
		w.addProperty("wd_type", type);
		if (value != null) w.add("value", value);
		return w;
	}

	// ---- files ----

	/**
	 * Stores an upload as <id>.<ext>; answers a Picture {id,key,url} or, for a voice, an Audio.
	 * A picture of meta type "profile" becomes the caller's headimgurl.
	 */
	JsonObject upload(JsonObject params, String fileName, byte[] bytes, boolean voice) {
		Person u = caller(params);
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String id = newId();
		String name = id + "." + (dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : voice ? "mp3" : "jpg");
		files.put(name, bytes);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("key", name);
		o.addProperty("url", base + "/files/" + name);
		if (voice) {
			o.addProperty("okey", name);
			o.addProperty("record_len", params.has("record_len") ? params.get("record_len").getAsInt() : 0);
		}
		if (params.has("meta") && "profile".equals(str(params.getAsJsonObject("meta"), "type")))
			u.entity.add("headimgurl", o.get("url"));
		return o;
	}

	// ---- clues and history ----

	/** Events on the caller's own (still existing) flyers. */
	List<Ev> onMine(Person u) {
		return events.stream().filter(e -> actives.containsKey(e.dycId) && u.id.equals(str(actives.get(e.dycId), "uId")))
				.collect(Collectors.toList());
	}

	static Ev latest(List<Ev> evs, String actor) {
		return evs.stream().filter(e -> e.actor().equals(actor)).max(Comparator.comparingLong(e -> e.time)).orElse(null);
	}

	/** The person's profile with the caller's contact edits (name/mobile/email) applied. */
	JsonObject contactEntity(Person u, String fmId) {
		Person f = users.get(fmId);
		JsonObject e = f == null ? new JsonObject() : f.entity.deepCopy();
		JsonObject edits = contacts.get(u.id + "/" + fmId);
		if (edits != null) for (Map.Entry<String, JsonElement> x : edits.entrySet()) e.add(x.getKey(), x.getValue());
		return e;
	}

	JsonObject clue(Person u, String fmId, List<Ev> mine) {
		Person f = users.get(fmId);
		Ev ev = latest(mine, fmId);
		JsonObject c = new JsonObject();
		c.addProperty("_id", fmId);
		c.add("entity", contactEntity(u, fmId));
		c.addProperty("distance", f == null ? -1 : f.distance);
		JsonArray vs = new JsonArray();
		if (ev != null) {
			JsonObject a = actives.get(ev.dycId);
			JsonObject rel = new JsonObject();
			rel.addProperty("distance", ev.chain.size());
			c.add("relation", rel);
			c.add("createTime", a.get("createTime"));
			JsonObject dyn = new JsonObject();
			dyn.addProperty("md", ev.md);
			dyn.addProperty("createTime", ISO.format(Instant.ofEpochMilli(ev.time)));
			dyn.addProperty("uq", true);
			dyn.addProperty("_id", ev.dycId);
			dyn.add("title", a.get("title"));
			c.add("dynamic", dyn);
			for (String id : ev.chain) vs.add(ref("from", userById(id)));
		}
		JsonObject ref = new JsonObject();
		ref.add("from", dollarId(fmId));
		ref.add("uq", dollarId(fmId));
		c.add("ref", ref);
		c.add("view_source", vs);
		return c;
	}

	JsonObject getClueList(JsonObject p) {
		Person u = caller(p);
		String word = str(p, "word");
		List<Ev> mine = onMine(u);
		List<String> people = mine.stream().sorted(Comparator.comparingLong((Ev e) -> e.time).reversed())
				.map(Ev::actor).filter(id -> !id.equals(u.id)).distinct().collect(Collectors.toList());
		if (word != null && !word.isEmpty()) people.removeIf(id -> {
			JsonObject e = contactEntity(u, id);
			return !(String.valueOf(str(e, "nickname")).contains(word) || String.valueOf(str(e, "name")).contains(word));
		});
		JsonArray list = new JsonArray();
		for (String id : page(people, p)) list.add(clue(u, id, mine));
		JsonObject data = new JsonObject();
		data.addProperty("count", people.size());
		data.add("list", list);
		return data;
	}

	JsonObject getClueDetail(JsonObject p) {
		Person u = caller(p);
		return clue(u, person(p), onMine(u));
	}

	void updateContactInfo(JsonObject p) {
		Person u = caller(p);
		String key = u.id + "/" + person(p);
		JsonObject edits = contacts.computeIfAbsent(key, k -> new JsonObject());
		for (Map.Entry<String, JsonElement> x : p.getAsJsonObject("entity").entrySet()) edits.add(x.getKey(), x.getValue());
	}

	JsonObject getClueRelation(JsonObject p) {
		Person u = caller(p);
		String fmId = person(p);
		List<Ev> his = onMine(u).stream().filter(e -> e.actor().equals(fmId))
				.sorted(Comparator.comparingLong((Ev e) -> e.time).reversed()).collect(Collectors.toList());
		JsonArray list = new JsonArray();
		for (String dycId : his.stream().map(e -> e.dycId).distinct().collect(Collectors.toList())) {
			JsonArray chains = new JsonArray();
			List<List<String>> seen = new ArrayList<>();
			for (Ev e : his) {
				// one entry per distinct chain, with the time of its latest event
				if (!e.dycId.equals(dycId) || seen.contains(e.chain)) continue;
				seen.add(e.chain);
				JsonArray chain = new JsonArray();
				for (String id : e.chain) {
					JsonObject link = ref("from", userById(id));
					link.addProperty("createTime", ISO.format(Instant.ofEpochMilli(e.time)));
					chain.add(link);
				}
				chains.add(chain);
			}
			JsonObject item = new JsonObject();
			item.add("dynamic", dynamic(dycId));
			item.add("view_source", chains);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("from", userById(fmId));
		data.add("list", list);
		return data;
	}

	/** Actions by person fmId on the caller's flyers. */
	JsonObject getHistoryToMe(JsonObject p) {
		Person u = caller(p);
		String fmId = person(p);
		return history(onMine(u).stream().filter(e -> e.actor().equals(fmId)).collect(Collectors.toList()), p);
	}

	/** The caller's own actions, on anyone's flyers. */
	JsonObject getHistoryMeTo(JsonObject p) {
		Person u = caller(p);
		return history(events.stream().filter(e -> e.actor().equals(u.id) && actives.containsKey(e.dycId)).collect(Collectors.toList()), p);
	}

	JsonObject history(List<Ev> evs, JsonObject p) {
		String md = str(p, "md"), dycId = str(p, "dycId");
		List<Ev> hit = evs.stream()
				.filter(e -> md == null || md.isEmpty() || md.equals("0") || e.md == Integer.parseInt(md))
				.filter(e -> dycId == null || dycId.isEmpty() || e.dycId.equals(dycId))
				.sorted(Comparator.comparingLong((Ev e) -> e.time).reversed()).collect(Collectors.toList());
		JsonArray list = new JsonArray();
		for (Ev e : page(hit, p)) {
			JsonObject h = new JsonObject();
			h.addProperty("md", e.md);
			h.addProperty("createTime", ISO.format(Instant.ofEpochMilli(e.time)));
			JsonObject entity = new JsonObject();
			entity.addProperty("value", e.content == null ? "" : e.content);
			h.add("entity", entity);
			JsonObject ref = new JsonObject();
			ref.add("dynamic", dynamic(e.dycId));
			ref.add("from", userById(e.actor()));
			ref.add("uq", userById(e.actor()));
			h.add("ref", ref);
			list.add(h);
		}
		JsonObject data = new JsonObject();
		data.addProperty("count", hit.size());
		data.add("list", list);
		return data;
	}

	String person(JsonObject p) {
		String fmId = str(p, "fmId");
		if (fmId == null || !users.containsKey(fmId)) throw new ApiError(1, "联系人不存在");
		return fmId;
	}

	JsonObject dynamic(String dycId) {
		JsonObject d = new JsonObject();
		d.addProperty("_id", dycId);
		d.add("title", actives.get(dycId).get("title"));
		return d;
	}

	static JsonObject ref(String key, JsonObject value) {
		JsonObject inner = new JsonObject();
		inner.add(key, value);
		JsonObject o = new JsonObject();
		o.add("ref", inner);
		return o;
	}

	static JsonObject dollarId(String id) {
		JsonObject o = new JsonObject();
		o.addProperty("$id", id);
		return o;
	}

	// ---- reports ----

	/** Events on the caller's flyers (or on the one dycId) whose UTC day lies in [stTime, edTime]. */
	List<Ev> inRange(JsonObject p, LocalDate st, LocalDate ed) {
		String dycId = str(p, "dycId");
		return onMine(caller(p)).stream().filter(e -> dycId == null || dycId.isEmpty() || e.dycId.equals(dycId))
				.filter(e -> !day(e).isBefore(st) && !day(e).isAfter(ed)).collect(Collectors.toList());
	}

	static LocalDate day(Ev e) { return Instant.ofEpochMilli(e.time).atZone(ZoneOffset.UTC).toLocalDate(); }

	JsonObject getActiveReport(JsonObject p) {
		LocalDate st = LocalDate.parse(str(p, "stTime")), ed = LocalDate.parse(str(p, "edTime"));
		long days = ChronoUnit.DAYS.between(st, ed) + 1;
		String lbl = days <= 31 ? "day" : days <= 180 ? "week" : "month";
		List<LocalDate> starts = new ArrayList<>();
		for (LocalDate d = lbl.equals("month") ? st.withDayOfMonth(1) : st; !d.isAfter(ed);
				d = lbl.equals("day") ? d.plusDays(1) : lbl.equals("week") ? d.plusWeeks(1) : d.plusMonths(1))
			starts.add(d);
		DateTimeFormatter f = DateTimeFormatter.ofPattern(lbl.equals("month") ? "yyyy-MM" : "MM-dd");
		JsonArray labels = new JsonArray();
		for (LocalDate d : starts) labels.add(f.format(d));
		int[][] counts = new int[MDS.length][starts.size()];
		for (Ev e : inRange(p, st, ed)) {
			int b = starts.size() - 1;
			while (starts.get(b).isAfter(day(e))) b--;
			counts[e.md - 1000][b]++;
		}
		// the app draws running totals ("累计折线图"): each point adds its bucket to the ones before
		for (int[] series : counts) for (int b = 1; b < series.length; b++) series[b] += series[b - 1];
		JsonObject mdData = new JsonObject();
		for (int i = 0; i < MDS.length; i++) mdData.add(String.valueOf(MDS[i]), GSON.toJsonTree(counts[i]));
		JsonObject data = new JsonObject();
		data.addProperty("lbl", lbl);
		data.add("labels", labels);
		data.add("md_data", mdData);
		return data;
	}

	JsonObject getReportNum(JsonObject p) {
		List<Ev> evs = inRange(p, LocalDate.parse(str(p, "stTime")), LocalDate.parse(str(p, "edTime")));
		JsonObject data = new JsonObject();
		for (int md : MDS) data.addProperty(String.valueOf(md), evs.stream().filter(e -> e.md == md).count());
		return data;
	}

	// ---- launch images ----

	JsonObject getAppLaunch(JsonObject p) {
		String id = str(p, "id");
		JsonArray entity = id == null ? null : launches.get(id);
		JsonObject data = new JsonObject();
		data.addProperty("id", entity == null ? "" : id);
		data.add("entity", entity == null ? new JsonArray() : entity);
		return data;
	}

	// ---- helpers ----

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

	static <T> List<T> page(List<T> all, JsonObject p) {
		int start = Math.min(p.has("start") ? p.get("start").getAsInt() : 0, all.size());
		int limit = p.has("limit") ? p.get("limit").getAsInt() : 0;
		return all.subList(start, limit > 0 ? Math.min(start + limit, all.size()) : all.size());
	}

	static String newId() { return UUID.randomUUID().toString().replace("-", "").substring(0, 24); }
}

/*
 * Stand-in for the idook backend server (the real one is not available to the project): a small
 * in-memory HTTP server on 127.0.0.1 that the app's HttpManager talks to. Data and computations
 * are in Store.
 *
 * Wire contract: every call is POST <base>/<name> with the JSON of its mode/request params class,
 * except fileUpload/voiceUpload, which are multipart/form-data with a "params" part (JSON of
 * FileUploadParams) and a "file" part. Every answer is HTTP 200 {"err":int,"errMsg":String,"data":...};
 * err 0 = success, 401 = the uId is unknown (the app goes back to login), 1 = any other failure.
 * GET /files/<name> serves uploaded and seeded files (query strings such as "?imageView2/..." are
 * ignored); GET /page/<dycId> is the flyer's web page that gets shared.
 *
 * Run: java -cp <classes>:<gson> backend.IdookServer <port> [seed.json]
 * Seed: {"users":[{_id, openid?, nickname, headimgurl, sex, province, city, name, mobile, email, distance?}],
 *  "actives":[{_id, uId, title, desc, content, createTime, cover:[Picture], pictures:[Picture]}],
 *  "events":[{md, dycId, createTime, content?, chain:[first person after the owner, ..., actor]}],
 *  "launches":[{id, entity:[{href, imgurl}]}], "files":{"<name>": "<base64>"}}. Times are ISO-8601 UTC or
 *  relative to start ("-3d", "-20h", "-45m"); string values starting "/files/" or "/page/" get the base prefixed.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IdookServer {
	private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
			"gif", "image/gif", "mp3", "audio/mpeg", "amr", "audio/amr", "html", "text/html; charset=utf-8");

	private final HttpServer http;
	private final Store store;

	private IdookServer(HttpServer http, String seedPath) throws IOException {
		this.http = http;
		this.store = new Store(baseUrl());
		if (seedPath != null) store.load(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
		http.createContext("/", this::handle);
		http.start();
	}

	/** Binds 127.0.0.1:port (0 = any free port), loads the seed if given, and starts serving. */
	public static IdookServer start(int port, String seedPathOrNull) {
		try {
			return new IdookServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), seedPathOrNull);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port(); }

	public void stop() { http.stop(0); }

	/** The push client id the app bound for that user (null if none). */
	public String pushIdOf(String uId) {
		synchronized (store) {
			Store.Person p = store.users.get(uId);
			return p == null ? null : p.pushId;
		}
	}

	public static void main(String[] args) {
		IdookServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("idook backend at " + s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		synchronized (store) {
			if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
				String name = path.substring(7);
				byte[] bytes = store.files.get(name);
				String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
				send(ex, bytes == null ? 404 : 200, TYPES.getOrDefault(ext, "application/octet-stream"), bytes == null ? new byte[0] : bytes);
			} else if (ex.getRequestMethod().equals("GET") && path.startsWith("/page/")) {
				JsonObject a = store.actives.get(path.substring(6));
				send(ex, a == null ? 404 : 200, TYPES.get("html"), (a == null ? "传单不存在" : page(a)).getBytes(StandardCharsets.UTF_8));
			} else if (ex.getRequestMethod().equals("POST")) {
				call(ex, path.substring(1), body);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		}
	}

	private void call(HttpExchange ex, String name, byte[] body) throws IOException {
		int err = 0;
		String msg = "";
		JsonElement data = null;
		try {
			if (name.equals("fileUpload") || name.equals("voiceUpload")) {
				Map<String, Part> parts = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
				Part file = parts.get("file");
				JsonObject params = JsonParser.parseString(new String(parts.get("params").bytes, StandardCharsets.UTF_8)).getAsJsonObject();
				data = store.upload(params, file.fileName, file.bytes, name.equals("voiceUpload"));
			} else {
				String json = new String(body, StandardCharsets.UTF_8);
				JsonObject p = json.isBlank() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
				switch (name) {
					case "thirdLogin": data = store.thirdLogin(p); break;
					case "bindPush": store.bindPush(p); break;
					case "updateUserInfo": store.updateUserInfo(p); break;
					case "getUserInfo": data = store.getUserInfo(p); break;
					case "activeList": case "activeTitleList": data = store.activeList(p); break;
					case "activeDelete": store.activeDelete(p); break;
					case "activeViewDetail": data = store.activeViewDetail(p); break;
					case "activeDetail": data = store.activeDetail(p); break;
					case "activePublic": data = store.activePublic(p); break;
					case "getAppLaunch": data = store.getAppLaunch(p); break;
					case "getClueList": data = store.getClueList(p); break;
					case "getClueDetail": data = store.getClueDetail(p); break;
					case "updateContactInfo": store.updateContactInfo(p); break;
					case "getClueRelation": data = store.getClueRelation(p); break;
					case "getHistoryToMe": data = store.getHistoryToMe(p); break;
					case "getHistoryMeTo": data = store.getHistoryMeTo(p); break;
					case "getActiveReport": data = store.getActiveReport(p); break;
					case "getReportNum": data = store.getReportNum(p); break;
					default: send(ex, 404, "text/plain", new byte[0]); return;
				}
			}
		} catch (Store.ApiError e) {
			err = e.err;
			msg = e.getMessage();
		} catch (RuntimeException e) {
			err = 1;
			msg = "请求参数错误: " + e;
		}
		String out = "{\"err\":" + err + ",\"errMsg\":" + Store.GSON.toJson(msg) + ",\"data\":"
				+ (data == null ? "null" : Store.GSON.toJson(data)) + "}";
		send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static String page(JsonObject a) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(Store.str(a, "title")))
				.append("</title></head><body><h1>").append(esc(Store.str(a, "title"))).append("</h1><p>")
				.append(esc(Store.str(a, "content")).replace("\n", "<br>")).append("</p>");
		if (a.has("pictures"))
			for (JsonElement pic : a.getAsJsonArray("pictures"))
				sb.append("<img style=\"max-width:100%\" src=\"").append(esc(Store.str(pic.getAsJsonObject(), "url"))).append("\"><br>");
		if (a.has("audio"))
			sb.append("<audio controls src=\"").append(esc(Store.str(a.getAsJsonObject("audio"), "url"))).append("\"></audio>");
		return sb.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- multipart/form-data ----

	private static final class Part {
		String fileName;
		byte[] bytes;
	}

	private static final Pattern NAME = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static Map<String, Part> multipart(byte[] body, String contentType) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Part> parts = new HashMap<>();
		// the first delimiter has no leading CRLF: skip past it
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0) + delim.length - 2;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int headEnd = indexOf(body, blank, pos);
			String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
			int end = indexOf(body, delim, headEnd + 4);
			Part part = new Part();
			Matcher f = FILE_NAME.matcher(head);
			part.fileName = f.find() ? f.group(1) : null;
			part.bytes = Arrays.copyOfRange(body, headEnd + 4, end);
			Matcher n = NAME.matcher(head);
			if (n.find()) parts.put(n.group(1), part);
			pos = end + delim.length;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}

/*
 * Client for the backend: each call fills a request-params object, serializes it with Gson and
 * posts the JSON to SERVER_URL plus the call name, while uploads go as multipart with the same
 * JSON in a "params" field. Responses go to the caller's handler as they are. One AsyncHttpClient
 * with a persistent cookie store carries the session across calls. Images are shown and fetched
 * through Universal Image Loader, with local paths turned into file URIs. initHttpInfo must run
 * before any request or image call, since it creates the client and the display options.
 */
package com.ixsarex.idook.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.UserInfo;
import com.ixsarex.idook.mode.request.ActiveDetailParams;
import com.ixsarex.idook.mode.request.ActivePublishParams;
import com.ixsarex.idook.mode.request.ActiveTitleListParams;
import com.ixsarex.idook.mode.request.AppLanuchParams;
import com.ixsarex.idook.mode.request.BaseParams;
import com.ixsarex.idook.mode.request.ClueDetailParams;
import com.ixsarex.idook.mode.request.ClueRelationParams;
import com.ixsarex.idook.mode.request.CommonListParams;
import com.ixsarex.idook.mode.request.FileUploadParams;
import com.ixsarex.idook.mode.request.HistoryListParams;
import com.ixsarex.idook.mode.request.PushBindParams;
import com.ixsarex.idook.mode.request.ReportDetailParams;
import com.ixsarex.idook.mode.request.ThirdLoginParams;
import com.ixsarex.idook.mode.request.UpdateContactEmailParams;
import com.ixsarex.idook.mode.request.UpdateContactMobileParams;
import com.ixsarex.idook.mode.request.UpdateContactNameParams;
import com.ixsarex.idook.mode.request.UpdateEmailParams;
import com.ixsarex.idook.mode.request.UpdateMobileParams;
import com.ixsarex.idook.mode.request.UpdateNameParams;
import com.ixsarex.idook.mode.request.UpdateNicknameParams;
import com.ixsarex.idook.mode.request.UserIdParams;
import com.ixsarex.idook.utils.LogUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.apache.http.entity.StringEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求: 每个接口以 JSON (请求参数类的 Gson) POST 到 CONSTANT.SERVER_URL/接口名, 上传为 multipart.
 * 图片显示与下载使用 Universal-Image-Loader.
 */
public class HttpManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static HttpManager instance = new HttpManager();
	/**
	 * Static so other code can read or clear the stored cookies; it exists only after
	 * initHttpInfo.
	 */
	public static PersistentCookieStore mCookiStore;

	private AsyncHttpClient mClient;
	private Gson mGson = new Gson();
	/**
	 * Shared options for plain images: memory and disc caching, no placeholder.
	 */
	private DisplayImageOptions mOptions;

	public static HttpManager getInstance() {
		return instance;
	}

	public interface LoadImageViewResponse {
		void loadFinish(Bitmap bitmap);
	}

	public void initHttpInfo() {
		mClient = new AsyncHttpClient();
		mCookiStore = new PersistentCookieStore(BaseApplication.mContext);
		mClient.setCookieStore(mCookiStore);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		// Guard so a second initHttpInfo does not init the global ImageLoader again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(BaseApplication.mContext));
		}
	}

	private void post(String name, BaseParams params, ResponseHandlerInterface handler) {
		String json = mGson.toJson(params);
		// Logs the full JSON body of every request.
		LogUtil.d("--http " + name + " " + json);
		// The URL is SERVER_URL, a slash and the call name; the JSON goes as a UTF-8 body of type
		// application/json.
		mClient.post(BaseApplication.mContext, CONSTANT.SERVER_URL + "/" + name,
				new StringEntity(json, "UTF-8"), "application/json", handler);
	}

	private void upload(String name, String path, FileUploadParams params, ResponseHandlerInterface handler) {
		RequestParams requestParams = new RequestParams();
		// The parameters travel as one JSON string in the "params" form field, next to the "file"
		// part.
		requestParams.put("params", mGson.toJson(params));
		// If the file does not exist, the stack trace is printed and the request is still sent,
		// without a file part.
		try {
			requestParams.put("file", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mClient.post(CONSTANT.SERVER_URL + "/" + name, requestParams, handler);
	}

	// ////////////////////////////// 用户 //////////////////////////////

	/** 第三方登录: value 为 openid, 其余资料取授权时保存的微信用户信息 */
	public void thirdLogin(String type, String value, ResponseHandlerInterface handler) {
		ThirdLoginParams params = new ThirdLoginParams();
		params.type = type;
		// A stored WeChat profile JSON fills the entity, otherwise an empty UserInfo is sent; in
		// both cases openid is then set to value.
		String info = SharedPreferencesUtil.getWechatUserInfo();
		params.entity = TextUtils.isEmpty(info) ? new UserInfo() : mGson.fromJson(info, UserInfo.class);
		params.entity.openid = value;
		post("thirdLogin", params, handler);
	}

	/** 绑定(true)或解绑(false)推送 client id */
	public void bindPush(boolean isBind, ResponseHandlerInterface handler) {
		PushBindParams params = new PushBindParams();
		params.uId = BaseApplication.mUid;
		// Unbinding sends the same request with an empty push user id.
		params.tsUserId = isBind ? BaseApplication.mPushUserId : "";
		params.mediaSource = 1;
		post("bindPush", params, handler);
	}

	public void getAppLaunch(String id, ResponseHandlerInterface handler) {
		AppLanuchParams params = new AppLanuchParams();
		params.id = id;
		// Screen size as width x height, e.g. "1080x1920".
		params.size = BaseApplication.mScreenWidth + "x" + BaseApplication.mScreenHeight;
		post("getAppLaunch", params, handler);
	}

	/** 修改用户的一项资料: key 为 nickname, name, mobile 或 email */
	public void updateUserInfo(String uid, String key, String value, ResponseHandlerInterface handler) {
		BaseParams params;
		// Any key other than nickname, name or mobile, including null, falls through to the email
		// branch.
		if ("nickname".equals(key)) {
			UpdateNicknameParams p = new UpdateNicknameParams();
			p.uId = uid;
			p.setNickname(value);
			params = p;
		} else if ("name".equals(key)) {
			UpdateNameParams p = new UpdateNameParams();
			p.uId = uid;
			p.setname(value);
			params = p;
		} else if ("mobile".equals(key)) {
			UpdateMobileParams p = new UpdateMobileParams();
			p.uId = uid;
			p.setmobile(value);
			params = p;
		} else {
			UpdateEmailParams p = new UpdateEmailParams();
			p.uId = uid;
			p.setEmail(value);
			params = p;
		}
		post("updateUserInfo", params, handler);
	}

	public void getUserInfo(String uid, ResponseHandlerInterface handler) {
		UserIdParams params = new UserIdParams();
		params.uId = uid;
		post("getUserInfo", params, handler);
	}

	// ////////////////////////////// e传单 //////////////////////////////

	public void activeList(String uid, int start, int limit, ResponseHandlerInterface handler) {
		// Sends a null search word; among the list calls only getClueList passes one.
		post("activeList", listParams(new CommonListParams(), uid, null, start, limit), handler);
	}

	public void activeTitleList(String uid, int start, int limit, ResponseHandlerInterface handler) {
		ActiveTitleListParams params = new ActiveTitleListParams();
		params.uId = uid;
		// The field name is fixed to "title".
		params.setField("title");
		params.start = start;
		params.limit = limit;
		post("activeTitleList", params, handler);
	}

	public void activeDelete(String uid, String activeId, ResponseHandlerInterface handler) {
		post("activeDelete", detailParams(uid, activeId), handler);
	}

	/** 查看页(含活动页面地址) */
	public void activeViewDetail(String uid, String activeId, ResponseHandlerInterface handler) {
		post("activeViewDetail", detailParams(uid, activeId), handler);
	}

	/** 编辑用详情(含 widgets) */
	public void activeDetail(String uid, String activeId, ResponseHandlerInterface handler) {
		post("activeDetail", detailParams(uid, activeId), handler);
	}

	/** 发布或(有 _id 时)保存 e传单 */
	public void activePublic(Active active, ResponseHandlerInterface handler) {
		ActivePublishParams params = new ActivePublishParams();
		params.title = active.title;
		params.desc = active.desc;
		params.createTime = active.createTime;
		params.cover = active.cover;
		params.pictures = active.pictures;
		params.address = active.address;
		params.content = active.content;
		params.audio = active.audio;
		// The owner is always the logged-in user from BaseApplication.mUid, not a parameter.
		params.Uid = BaseApplication.mUid;
		params.dycId = active._id;
		post("activePublic", params, handler);
	}

	/** 上传图片: type 为 cnt(内容图) 或 cover(封面) */
	public void fileUpload(String path, String type, ResponseHandlerInterface handler) {
		FileUploadParams params = new FileUploadParams();
		params.uId = BaseApplication.mUid;
		params.mediaType = CONSTANT.MEDIA_TYPE_IMAGE;
		// Meta kind "picture" with the caller's type; voiceUpload sends "voice" for both.
		params.setMeta("picture", type);
		upload("fileUpload", path, params, handler);
	}

	public void voiceUpload(String path, String mediaType, int recordLen, ResponseHandlerInterface handler) {
		FileUploadParams params = new FileUploadParams();
		params.uId = BaseApplication.mUid;
		params.mediaType = mediaType;
		params.setMeta("voice", "voice");
		params.record_len = recordLen;
		upload("voiceUpload", path, params, handler);
	}

	// ////////////////////////////// 报表 //////////////////////////////

	public void getActiveReport(String uid, String dycId, String stTime, String edTime, ResponseHandlerInterface handler) {
		// Both report calls share one parameter shape and differ only in the call name.
		post("getActiveReport", reportParams(uid, dycId, stTime, edTime), handler);
	}

	public void getReportNum(String uid, String dycId, String stTime, String edTime, ResponseHandlerInterface handler) {
		post("getReportNum", reportParams(uid, dycId, stTime, edTime), handler);
	}

	// ////////////////////////////// 线索 //////////////////////////////

	public void getClueList(String uid, String word, int start, int limit, ResponseHandlerInterface handler) {
		post("getClueList", listParams(new CommonListParams(), uid, word, start, limit), handler);
	}

	public void getClueDetail(String uid, String fmId, ResponseHandlerInterface handler) {
		ClueDetailParams params = new ClueDetailParams();
		params.uId = uid;
		params.fmId = fmId;
		post("getClueDetail", params, handler);
	}

	public void getClueRelation(String uid, String uqId, String fmId, ResponseHandlerInterface handler) {
		ClueRelationParams params = new ClueRelationParams();
		params.uId = uid;
		params.uqId = uqId;
		params.fmId = fmId;
		post("getClueRelation", params, handler);
	}

	/** 修改线索联系人的一项资料: key 为 name, mobile 或 email */
	public void updateContactInfo(String uid, String fmId, String key, String value, ResponseHandlerInterface handler) {
		BaseParams params;
		// As in updateUserInfo, every key that is not name or mobile becomes an email update.
		if ("name".equals(key)) {
			UpdateContactNameParams p = new UpdateContactNameParams();
			p.uId = uid;
			p.fmId = fmId;
			p.setname(value);
			params = p;
		} else if ("mobile".equals(key)) {
			UpdateContactMobileParams p = new UpdateContactMobileParams();
			p.uId = uid;
			p.fmId = fmId;
			p.setmobile(value);
			params = p;
		} else {
			UpdateContactEmailParams p = new UpdateContactEmailParams();
			p.uId = uid;
			p.fmId = fmId;
			p.setEmail(value);
			params = p;
		}
		post("updateContactInfo", params, handler);
	}

	/** 别人对我的 e传单 的动作 */
	public void getHistoryToMe(String uid, String dycId, String fmId, int md, int start, int limit, ResponseHandlerInterface handler) {
		post("getHistoryToMe", historyParams(uid, dycId, fmId, md, start, limit), handler);
	}

	/** 我的赞, 评论, 分享 */
	public void getHistoryMeTo(String uid, String dycId, int md, int start, int limit, ResponseHandlerInterface handler) {
		// fmId is null here; apart from the call name that is the only difference from
		// getHistoryToMe.
		post("getHistoryMeTo", historyParams(uid, dycId, null, md, start, limit), handler);
	}

	private CommonListParams listParams(CommonListParams params, String uid, String word, int start, int limit) {
		params.uId = uid;
		params.word = word;
		params.start = start;
		params.limit = limit;
		return params;
	}

	private ActiveDetailParams detailParams(String uid, String activeId) {
		ActiveDetailParams params = new ActiveDetailParams();
		params.uId = uid;
		params.dycId = activeId;
		return params;
	}

	private ReportDetailParams reportParams(String uid, String dycId, String stTime, String edTime) {
		ReportDetailParams params = new ReportDetailParams();
		params.uId = uid;
		params.dycId = dycId;
		params.stTime = stTime;
		params.edTime = edTime;
		return params;
	}

	private HistoryListParams historyParams(String uid, String dycId, String fmId, int md, int start, int limit) {
		HistoryListParams params = new HistoryListParams();
		// Fills uId, start and limit with a null word through the shared helper, since
		// HistoryListParams is a CommonListParams.
		listParams(params, uid, null, start, limit);
		params.dycId = dycId;
		params.fmId = fmId;
		// md goes out as a string, e.g. 2 becomes "2".
		params.md = String.valueOf(md);
		return params;
	}

	// ////////////////////////////// 图片 //////////////////////////////

	/** 本地路径加上 file:// 交给图片加载器 */
	private String imageUri(String url) {
		return url != null && url.startsWith("/") ? "file://" + url : url;
	}

	public void loadCommonImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(imageUri(url), imageView, mOptions);
	}

	public void loadCommonImage(ImageView imageView, String url, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(imageUri(url), imageView, mOptions, listener);
	}

	/** 头像: 没有或加载失败时显示默认图 */
	public void loadEditAvatar(ImageView imageView, String url, int defaultResId) {
		// Built per call so the given drawable serves as placeholder, empty-URI image and failure
		// image.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showStubImage(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).build();
		ImageLoader.getInstance().displayImage(imageUri(url), imageView, options);
	}

	/** 异步下载图片, 失败时回调 null */
	public void downLoadImage(String url, final LoadImageViewResponse response) {
		// A throwaway view gives the loader a target to decode for; the caller only receives the
		// bitmap.
		final ImageView target = new ImageView(BaseApplication.mContext);
		ImageLoader.getInstance().displayImage(imageUri(url), target, mOptions, new SimpleImageLoadingListener() {
			// The loader keeps the view it loads into only weakly; a view that a garbage collection
			// takes cancels the load, which then never answers. The listener holds it.
			final ImageView mTarget = target;

			@Override
			public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
				// A successful load may come from the memory or disc cache set in mOptions.
				response.loadFinish(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
				response.loadFinish(null);
			}
		});
	}

	/** 同步下载图片(阻塞, 在后台线程调用), 失败返回 null */
	public Bitmap loadImageSync(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, which reaches the
				// caller like a failure.
				return BitmapFactory.decodeStream(in);
			} finally {
				// Runs on success and on decode errors, closing the stream before dropping the
				// connection.
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clearImageCache() {
		// Clears both the memory and the disc cache the loader fills.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}
}

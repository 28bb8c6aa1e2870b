/*
 * Singleton entry point that fetches ad settings and ad lists from a server and reports ad events
 * back to it. start records the requested ad type codes. If the network is up, it runs init, which
 * sends one init request. On success, init stores the banner interval, the push times and the
 * device id, then broadcasts a ready action and has prepareAdvertise fetch each requested ad type
 * into its own list. When offline, start registers a connectivity receiver that calls start again
 * once the network is back. The static STATE field gates init so that only one init request is
 * sent at a time, and destory resets it along with the cached lists.
 */
package mobi.zendanix.sdk.ad;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.ad.coverscreen.CoverScreen;
import mobi.zendanix.sdk.ad.image.ImageLoadTask;
import mobi.zendanix.sdk.ad.image.ImageLoader;
import mobi.zendanix.sdk.ad.notification.compat.NotificationBuilder;
import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.object.AdvertiseResponse;
import mobi.zendanix.sdk.ad.object.InitResponse;
import mobi.zendanix.sdk.ad.push.PushService;
import mobi.zendanix.sdk.ad.recommend.RecommendAppsActivity;
import mobi.zendanix.sdk.ad.request.RequestFactory;
import mobi.zendanix.sdk.ad.ui.DetailActivity;
import mobi.zendanix.sdk.android.app.MetaData;
import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.android.server.ServerCallback;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.android.util.Storage;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 广告类的总控制类如果要用SDK必须通过该类
 */
public class ADSDK {

	/**
	 * Set to INITIALIZING when the init request is sent, then to INITIALIZED on an OK response or
	 * back to NOT_INITIALIZED otherwise.
	 */
	public enum State {
		NOT_INITIALIZED, INITIALIZING, INITIALIZED
	}

	/**
	 * Receives whether init ended in INITIALIZED; it is not called while a request is still
	 * pending from an earlier init.
	 */
	public interface InitListener {
		public void onInit(boolean isInitialized);
	}

	private static ADSDK instance;

	/**
	 * Static and public, so it is shared by every caller; the receiver, start, init,
	 * showRecommendApps and destory all read or write it.
	 */
	public static State STATE = State.NOT_INITIALIZED;

	private class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats start with the types already recorded; since start skips codes already in
			// adTypes, this adds nothing to the list.
			if (core.isNetworkAvaliable() && STATE != State.INITIALIZED) {
				start(adTypes.toArray(new Integer[adTypes.size()]));
			}
		}

	}

	/**
	 * Requested ad type codes in order of first request, without duplicates; prepareAdvertise acts
	 * on codes 1 to 5 and ignores any other code.
	 */
	private List<Integer> adTypes = new ArrayList<Integer>(7);

	private Context context;

	private ZendaNixSDK core;

	private NetworkReceiver networkReceiver;

	private String deviceId;

	private int memberId;

	private int appId;

	private int bannerInterval;

	private String pushTimeList;

	private List<AdvertiseItem> banners;

	private List<AdvertiseItem> coverScreens;
	private List<AdvertiseItem> exitAds;
	private List<AdvertiseItem> appWall;

	private SparseBooleanArray viewedIds;

	private ADSDK(Context context) {
		this.context = context;
		core = ZendaNixSDK.getInstance(context);
		viewedIds = new SparseBooleanArray();
		// Read from manifest metadata, defaulting to 1 when absent; APP_ID below defaults to 0.
		memberId = MetaData.getInt(context, "MEMBER_ID", 1);
		appId = MetaData.getInt(context, "APP_ID", 0);
		// Empty until the first successful init saves the id returned by the server under the same
		// key.
		deviceId = Storage.getInstance(context).getString("device_id", "");
	}

	public static synchronized ADSDK getInstance(Context context) {
		if (context == null)
			throw new IllegalArgumentException("context cannot be null!");
		if (instance == null) {
			// Keeps the application context, so the singleton does not hold on to the Activity
			// passed in.
			instance = new ADSDK(context.getApplicationContext());
		}
		return instance;
	}

	public State getState() {
		return STATE;
	}

	public String getURL() {
		return "http://ad.adserver.example/";
	}

	public Context getContext() {
		return context;
	}

	public ZendaNixSDK getCore() {
		return core;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getMemberId() {
		return memberId;
	}

	public int getAppId() {
		return appId;
	}

	public List<AdvertiseItem> getBanners() {
		return banners;
	}

	public List<AdvertiseItem> getCoverScreens() {
		return coverScreens;
	}

	public List<AdvertiseItem> getExitAds() {
		return exitAds;
	}

	public List<AdvertiseItem> getAppWall() {
		return appWall;
	}

	public int getBannerInterval() {
		return bannerInterval;
	}

	public String getPushTimeList() {
		return pushTimeList;
	}

	public void start(Integer... types) {
		// A null varargs array adds no types, but start still goes on to init using the types
		// recorded so far.
		if (types != null) {
			for (int adType : types) {
				if (!adTypes.contains(adType))
					adTypes.add(adType);
			}
		}
		if (core.isNetworkAvaliable()) {
			init(new InitListener() {

				@Override
				public void onInit(boolean isInitialized) {
					if (isInitialized) {
						// The ready broadcast is sent before the ad requests go out, so receivers
						// cannot assume any ad list is filled yet.
						context.sendBroadcast(new Intent(
								"com.910app.action.sdk.ready"));
						prepareAdvertise();
					}
				}
			});
		} else {
			// using network receiver
			if (networkReceiver == null) {
				// Registered only once; repeated offline calls reuse the same receiver until init
				// succeeds or destory unregisters it.
				networkReceiver = new NetworkReceiver();
				context.registerReceiver(networkReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	public void init(final InitListener listener) {

		// When already initialized, the listener is called at once and must be non-null here; a
		// call made while INITIALIZING does nothing.
		if (STATE == State.INITIALIZED) {
			listener.onInit(true);
		}

		if (STATE == State.NOT_INITIALIZED) {
			STATE = State.INITIALIZING;

			core.makeServerRequest(RequestFactory.initRequest(this), new ServerCallback<InitResponse>() {

				@Override
				public void onResponse(InitResponse reponse) {
					if (ServerResponse.isOK(reponse)) {
						bannerInterval = reponse.getBannerInterval();
						pushTimeList = reponse.getPushTimeList();
						// A stored device id is kept, so the server's id is only saved the first
						// time.
						if (StringUtil.isEmpty(deviceId)) {
							deviceId = reponse.getDeviceId();
							Storage.getInstance(context).putString("device_id", deviceId);
						}
						STATE = State.INITIALIZED;
						// Once initialized, the receiver is no longer needed; unregistering it
						// stops it from calling start again.
						if (networkReceiver != null) {
							context.unregisterReceiver(networkReceiver);
							networkReceiver = null;
						}
					} else {
						// Returning to NOT_INITIALIZED lets a later start, or the next
						// connectivity change, send the init request again.
						STATE = State.NOT_INITIALIZED;
					}
					if (listener != null) {
						listener.onInit(STATE == State.INITIALIZED);
					}
				}
			});
		}
	}

	public void coverScreen(Activity activity) {
		CoverScreen.show(this, activity);
	}

	public void showRecommendApps(Activity activity) {
		// Opens the list only after an app wall fetch has stored at least one item; otherwise the
		// call does nothing.
		if (STATE == State.INITIALIZED && (appWall != null && appWall.size() > 0)) {
			activity.startActivity(new Intent(activity, RecommendAppsActivity.class));
		}
	}

	public void reportView(final AdvertiseItem item) {
		try {
			// An id is marked viewed only when the server responds, so calls made before that
			// response each send a request; after destory viewedIds is null and nothing is sent.
			if (item != null && viewedIds != null
					&& !viewedIds.get(item.getId())) {
				core.makeServerRequest(RequestFactory.viewRequest(this, item),
						new ServerCallback<ServerResponse>() {

							@Override
							public void onResponse(ServerResponse reponse) {
								if (viewedIds != null)
									viewedIds.put(item.getId(), true);
								Logger.d(item.getAppName() + " view reported.");
							}
						});
			}
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	public void reportClick(final AdvertiseItem item) {
		if (item != null) {
			try {
				// Unlike views, clicks are not deduplicated; each call sends a request.
				core.makeServerRequest(RequestFactory.clickRequest(this, item),
						new ServerCallback<ServerResponse>() {

							@Override
							public void onResponse(ServerResponse reponse) {
								Logger.d(item.getAppName() + " click reported.");
							}
						});
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}
	
	public void reportDetailPageShow(final AdvertiseItem item) {
		if (item != null) {
			try {
				core.makeServerRequest(RequestFactory.detailPageRequest(this, item),
						new ServerCallback<ServerResponse>() {

							@Override
							public void onResponse(ServerResponse reponse) {
								Logger.d(item.getAppName() + " detail page reported.");
							}
						});
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	public void reportDownload(final AdvertiseItem item) {
		if (item != null) {
			core.makeServerRequest(RequestFactory.downloadRequest(this, item),
					new ServerCallback<ServerResponse>() {

						@Override
						public void onResponse(ServerResponse reponse) {
							Logger.d(item.getAppName() + " download reported.");
						}
					});
		}
	}

	public void reportDownloadComplete(final AdvertiseItem item) {
		if (item != null) {
			core.makeServerRequest(RequestFactory.downloadCompleteRequest(this, item),
					new ServerCallback<ServerResponse>() {

						@Override
						public void onResponse(ServerResponse reponse) {
							Logger.d(item.getAppName() + " download complete reported.");
						}
					});
		}
	}

	public void reportInstall(final AdvertiseItem item) {
		if (item != null) {
			core.makeServerRequest(RequestFactory.installRequest(this, item),
					new ServerCallback<ServerResponse>() {

						@Override
						public void onResponse(ServerResponse reponse) {
							Logger.d(item.getAppName() + " install reported.");
						}
					});
		}
	}

	/**
	 * Clears cached ads and viewed ids and resets STATE so a later start() initializes again. A
	 * connectivity receiver still waiting is unregistered.
	 */
	public void destory() {
		if (banners != null) {
			banners.clear();
			banners = null;
		}
		if (coverScreens != null) {
			coverScreens.clear();
			coverScreens = null;
		}
		if (exitAds != null) {
			exitAds.clear();
			exitAds = null;
		}
		if (appWall != null) {
			appWall.clear();
			appWall = null;
		}
		if (viewedIds != null) {
			viewedIds.clear();
			viewedIds = null;
		}
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		STATE = State.NOT_INITIALIZED;
	}

	public void showPush() {
		// Sends the id of the last push shown, or "0" if none has been stored yet.
		String pushId = Storage.getInstance(context).getString("last_push_id", "0");
		core.makeServerRequest(RequestFactory.pushRequest(this, pushId),
				new ServerCallback<AdvertiseResponse>() {

					@Override
					public void onResponse(final AdvertiseResponse reponse) {
						if (ServerResponse.isOK(reponse)) {
							if (reponse.getAdvertiseItems() == null
									|| reponse.getAdvertiseItems().size() == 0)
								return;
							final AdvertiseItem item = reponse
									.getAdvertiseItems().get(0);
							// The first item's id is saved before the install check, so it is
							// stored even when no notification is shown.
							Storage.getInstance(context).putString("last_push_id",
									String.valueOf(item.getId()));

							if (core.isApkInstalled(item.getPackageName()))
								return;

							ImageLoader.loadImage(context, item.getImg(),
									new ImageLoadTask.ImageCallback() {

										@Override
										public void onImageLoaded(Drawable drawable) {
											// Assumes the loader hands back a BitmapDrawable; the
											// large icon is set only if it has a bitmap.
											Bitmap icon = ((BitmapDrawable) drawable)
													.getBitmap();
											NotificationBuilder builder = new NotificationBuilder(
													context)
													.setSmallIcon(android.R.drawable.ic_dialog_email)
													.setContentTitle(item.getAppName())
													.setContentText(item.getDescription());
											if (icon != null)
												builder.setLargeIcon(icon);

											Intent intent = new Intent(context,
													DetailActivity.class);
											intent.putExtra("item", item);
											// Using the item id as the request code keeps the
											// pending intents of different items apart, so each
											// notification opens its own item.
											PendingIntent pi = PendingIntent
													.getActivity(context, item.getId(),
															intent, 0);
											builder.setContentIntent(pi);
											builder.setAutoCancel(true);

											NotificationManager notificationManager = (NotificationManager) context
													.getSystemService(Context.NOTIFICATION_SERVICE);
											// The notification id is also the item id, so a later
											// push for the same id replaces the earlier
											// notification.
											notificationManager.notify(
													item.getId(),
													builder.build());
											// The view is reported only after the notification has
											// been posted, and only once per id through
											// reportView.
											reportView(item);
										}
									});
						}
					}
				});
	}

	public void prepareAdvertise() {
		// Codes map as 1 banners, 2 cover screens, 3 exit ads, 4 app wall, 5 push service.
		for (int adType : adTypes) {
			if (adType == 1) {
				// Banners and the app wall are fetched again when empty, while cover screens and
				// exit ads are fetched only while their list is null.
				if (banners == null || banners.size() == 0)
					core.makeServerRequest(RequestFactory.bannerRequest(this),
							new ServerCallback<AdvertiseResponse>() {

								@Override
								public void onResponse(
										AdvertiseResponse reponse) {
									if (ServerResponse.isOK(reponse)) {
										preloadItems(reponse);
										banners = reponse
												.getAdvertiseItems();
										context.sendBroadcast(new Intent(
												"com.910app.action.banner.ready"));
									}
								}
							});
				else {
					// A non-empty cached banner list still triggers the ready broadcast, so banner
					// views can start without a new request.
					context.sendBroadcast(new Intent(
							"com.910app.action.banner.ready"));
				}
			} else if (adType == 2) {
				// Only lists that are still null are fetched, so an empty list from an earlier OK
				// response stays in place until destory.
				if (coverScreens == null) {
					core.makeServerRequest(RequestFactory.coverScreenRequest(this),
							new ServerCallback<AdvertiseResponse>() {

								@Override
								public void onResponse(
										AdvertiseResponse reponse) {
									if (ServerResponse.isOK(reponse)) {
										preloadItems(reponse);
										coverScreens = reponse
												.getAdvertiseItems();
									}
								}
							});
				}
			} else if (adType == 3) {
				if (exitAds == null) {
					core.makeServerRequest(RequestFactory.exitAdRequest(this),
							new ServerCallback<AdvertiseResponse>() {

								@Override
								public void onResponse(
										AdvertiseResponse reponse) {
									if (ServerResponse.isOK(reponse)) {
										preloadItems(reponse);
										exitAds = reponse
												.getAdvertiseItems();
									}
								}
							});
				}
			} else if (adType == 4) {
				if (appWall == null || appWall.size() == 0)
					core.makeServerRequest(RequestFactory.appWallRequest(this),
							new ServerCallback<AdvertiseResponse>() {

								@Override
								public void onResponse(
										AdvertiseResponse reponse) {
									if (ServerResponse.isOK(reponse)) {
										// App wall items are filtered for installed apps, but
										// their images are not preloaded.
										prepareItems(reponse, false);
										appWall = reponse
												.getAdvertiseItems();
									}
								}
							});
			} else if (adType == 5) {
				// Starts the service on every call that includes code 5.
				context.startService(new Intent(context, PushService.class));
			}
		}
	}

	private void preloadItems(AdvertiseResponse response) {
		prepareItems(response, true);
	}

	// Drops items whose app is already installed and optionally preloads the images of the rest.
	private void prepareItems(AdvertiseResponse response, boolean preload) {
		// Skips the whole step when the response or its item list is null.
		if (response != null && response.getAdvertiseItems() != null) {
			Iterator<AdvertiseItem> itr = response.getAdvertiseItems()
					.iterator();
			while (itr.hasNext()) {
				AdvertiseItem item = itr.next();
				// Only items with url type 1 are checked against installed packages. The iterator
				// removes them from the response's own list, which the caller then stores.
				if (item.getUrlType() == 1
						&& core.isApkInstalled(item.getPackageName())) {
					itr.remove();
				} else {
					if (preload)
						ImageLoader.preloadImage(context, item.getImg());
				}
			}
		}
	}
}

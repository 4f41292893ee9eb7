/*
 * Drives the send screen. It tallies the selected contacts, images and videos, shows their
 * combined size and a rough transfer time, and opens the picker screens whose results replace
 * those selections. ContactLoader and MediaLoader fill the lists once the matching permissions are
 * granted, either at creation or in the permission callback. Sending needs a non-zero size and an
 * available network, then asks the in-app purchase presenter whether any VIP product is owned.
 * Owners get a Wi-Fi hotspot and everyone else is sent to PurchaseActivity. Destroying the screen
 * stops the hotspot and closes any server socket.
 */
package com.quanefen.mobtransfer.huawei.transfer.send;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.hotspot.HotspotCallback;
import app.hotspot.HotspotManager;

import app.transfer.share.ContactInfo;
import app.transfer.share.ContactLoader;
import app.transfer.share.HotspotNotifier;
import app.transfer.share.MediaLoader;

import app.purchase.iap.core.callback.PurchaseListener;
import app.purchase.iap.core.callback.ResultCallback;
import app.purchase.iap.core.util.IapHelper;
import app.purchase.iap.core.presenter.IapPresenter;
import app.purchase.iap.core.presenter.IapTask;
import common.util.PermissionUtil;

import com.example.huaweipurchaseintegration.activity.PurchaseActivity;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.quanefen.mobtransfer.huawei.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.net.ServerSocket;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendInfoActivity extends AppCompatActivity implements View.OnClickListener, PurchaseListener {

	
	public Handler handler = new Handler();
	public String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Requested with code 1, while storagePermissions uses code 2. onRequestPermissionsResult uses
	 * those codes to decide which loader to start.
	 */
	public String[] contactPermissions = new String[]{
		Manifest.permission.READ_CONTACTS,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.WRITE_CONTACTS
	};

	public TextView fileSizeText;
	public TextView timeText;
	public CheckBox contactCheck;
	public CheckBox imageCheck;
	public CheckBox videoCheck;
	public TextView contactCountText;
	public TextView imageCountText;
	public TextView videoCountText;
	public RelativeLayout contactLayout;
	public RelativeLayout imageLayout;
	public RelativeLayout videoLayout;

	/**
	 * Starts true and blocks only the contact row. The image and video rows open their picker even
	 * while their lists are still empty.
	 */
	public boolean loading = true;
	public ArrayList<ContactInfo> allContacts;
	public List<Map<String, Object>> allImages;
	public List<Map<String, Object>> allVideos;
	public ArrayList<ContactInfo> selectedContacts;
	public List<Map<String, Object>> selectedImages;
	public List<Map<String, Object>> selectedVideos;
	/**
	 * The totals are the denominators of the "selected/total" labels written in onActivityResult.
	 */
	public int contactTotal;
	public int imageTotal;
	public int videoTotal;
	public int selectedContactCount;
	public int selectedImageCount;
	public int selectedVideoCount;
	/**
	 * Byte sums of the "filesize" entries of the current image and video selections, recomputed
	 * from scratch on each picker result.
	 */
	public long selectedImageSize;
	public long selectedVideoSize;
	/**
	 * Written only by formatTotalSize, so the send button sees the size from its last call. It
	 * stays 0 until a selection or checkbox change triggers that call.
	 */
	public long totalSelectedSize;

	/** 计算总容量 */
	public final String formatTotalSize() {

		// Rebuilt from zero on every call. It adds 1024 bytes per selected contact plus the image
		// and video byte sums, each only when its checkbox is ticked.
		totalSelectedSize = 0;

		if (contactCheck.isChecked()) {
			totalSelectedSize += 1024 * selectedContacts.size();
		}
		if (imageCheck.isChecked()) {
			totalSelectedSize += selectedImageSize;
		}
		if(videoCheck.isChecked()){
			totalSelectedSize += selectedVideoSize;
		}

        // The estimate is whole megabytes divided by 3 plus selected contacts divided by 5, both
        // integer divisions. For example, 30 MB of images and 12 contacts give 30/3 + 12/5 = 10 +
        // 2 = 12 seconds. Like the size, the contact term counts only when the contact box is checked.
        int totalseconds = (int)(totalSelectedSize/(1024*1024)) / 3 + (contactCheck.isChecked() ? selectedContactCount : 0)/5;
        timeText.setText(totalseconds + "秒");

		// 格式化文件大小
		DecimalFormat df = new DecimalFormat("#0.0");
		df.setRoundingMode(RoundingMode.HALF_UP);   //未保留位小数舍入模式
		df.setMinimumFractionDigits(1);     //最少保留1位小数
		df.setMaximumFractionDigits(1);     //最多保留1位小数
		// Picks the largest unit that gives at least 1.0, with one decimal rounded half up. For
		// example, 1,572,864 bytes is under 1 GB but gives 1.5 MB, so the result is "1.5MB". Three
		// contacts alone give 3,072 bytes, shown as "3.0KB".
		double gTempValue = totalSelectedSize / (1024d * 1024d * 1024);     //换算成 GB
		if (gTempValue >= 1) {
			return df.format(gTempValue) + "GB";
		}
		double mTempValue = totalSelectedSize / (1024d * 1024d);     //换算成 MB
		if (mTempValue >= 1) {
			return df.format(mTempValue) + "MB";
		}
		double kTempValue = totalSelectedSize / (1024d);     //换算成 KB
		if (kTempValue >= 1) {
			return df.format(kTempValue) + "KB";
		}

		// Under 1,024 bytes the raw count is shown without decimals, so 0 becomes "0B".
		return totalSelectedSize + "B";
	}

	/**
	 * Every checkbox toggle recomputes the size and time labels. The per-box branches below only
	 * log.
	 */
	public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.e("SendInfoActivity", "onCheckedChanged: " + isChecked);
			fileSizeText.setText(formatTotalSize());
			if (buttonView.getId() ==  R.id.cbContact){
				//选择联系人
				Log.e("SendInfoActivity", "onCheckedChanged1: ");
			} else if (buttonView.getId() ==  R.id.cbImage){
				//选择图片
				Log.e("SendInfoActivity", "onCheckedChanged2: ");
			} else if (buttonView.getId() ==  R.id.cbVideo){
				//选择多媒体
				Log.e("SendInfoActivity", "onCheckedChanged3: ");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_info);

		// 返回
		ImageView backImageView = findViewById(R.id.ivLeft);
		backImageView.setImageResource(R.mipmap.fanhui3x);
		backImageView.setOnClickListener(this);

		// 标题
		TextView titleTextView = findViewById(R.id.tvTitle);
		titleTextView.setText("发送文件");

		// 选择文件体积
		fileSizeText = findViewById(R.id.tvFileSize);

		// 预计传输时间
		timeText = findViewById(R.id.tvTime);

		// 联系人
		contactCheck = findViewById(R.id.cbContact);

		// 图片
		imageCheck = findViewById(R.id.cbImage);

		// 视频
		videoCheck = findViewById(R.id.cbVideo);

		// 选择联系人总数
		contactCountText = findViewById(R.id.tvSelectContact);

		// 图片总数
		imageCountText = findViewById(R.id.tvSelectImg);

		// 视频总数
		videoCountText = findViewById(R.id.tvSelectVideo);

		// 联系人布局
		contactLayout = findViewById(R.id.rlContact);

		// 图片布局
		imageLayout = findViewById(R.id.rlImage);

		// 视频布局
		videoLayout = findViewById(R.id.rlVideo);


		// Checkbox changes recompute the size, while taps on the rows go to onClick to open the
		// pickers.
		contactCheck.setOnCheckedChangeListener(checkChangeListener);
		imageCheck.setOnCheckedChangeListener(checkChangeListener);
		videoCheck.setOnCheckedChangeListener(checkChangeListener);
		contactLayout.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);

		// 发送
		findViewById(R.id.tvSend).setOnClickListener(this);

		// Start empty so that formatTotalSize, the pickers and the send check have lists before
		// any selection is made.
		selectedContacts = new ArrayList<ContactInfo>();
		selectedImages = new ArrayList<>();
		selectedVideos = new ArrayList<>();
		// Empty until MediaLoader has run, which needs the storage permission.
		allImages = new ArrayList<>();
		allVideos = new ArrayList<>();

		// 加载联系人
		if (PermissionUtil.checkPermissions(this, contactPermissions, 1)) {
			new ContactLoader(this).start();
		}
		// 加载图片和视频
		if (PermissionUtil.checkPermissions(this, storagePermissions, 2)) {
			new MediaLoader(this).start();
		}


		// HotspotManager.instance is built once from the application context and reused. onDestroy
		// clears only this activity's reference, not the shared instance.
		if (HotspotManager.instance == null) {
			HotspotManager.instance = new HotspotManager(getApplicationContext());
		}
		hotspotManager = HotspotManager.instance;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the request code the picker was started with; the result code is not read.
		if(requestCode == 1001){
			selectedContacts = (ArrayList<ContactInfo>) data.getSerializableExtra("selContact");
			// The count comes from the returned list, so an empty returned list shows 0 and drops
			// contacts from the size.
			selectedContactCount = selectedContacts.size();
			contactCountText.setText(selectedContactCount + "/" + contactTotal);
			fileSizeText.setText(formatTotalSize());

		} else if(requestCode == 1002){

			// The image and video pickers both use request code 1002, so the presence of
			// "selFileImage" decides which selection is replaced.
			if (data.getSerializableExtra("selFileImage") != null){
				//选择了图片
				selectedImages = (List<Map<String, Object>>) data.getSerializableExtra("selFileImage");
				selectedImageCount = selectedImages.size();
				imageCountText.setText(selectedImageCount + "/" + imageTotal);
				selectedImageSize = 0L;
				for(Map<String, Object> fileinfo : selectedImages){
					// Each "filesize" value is cast to long. Two images of 2,000,000 and 3,000,000
					// bytes sum to 5,000,000, shown as "4.8MB" when only images are ticked.
					selectedImageSize += (long) fileinfo.get("filesize");
				}
				fileSizeText.setText(formatTotalSize());

			} else {
				Log.e("SendInfoActivity", "onActivityResult: Video");
				//选择了视频文件
				selectedVideos = (List<Map<String, Object>>) data.getSerializableExtra("selFileVideo");
				selectedVideoCount = selectedVideos.size();
				videoCountText.setText(selectedVideoCount + "/" + videoTotal);
				selectedVideoSize = 0L;
				for(Map<String, Object> fileinfo : selectedVideos){
					// Same summation for videos, replacing the previous video total.
					selectedVideoSize += (long) fileinfo.get("filesize");
				}
				fileSizeText.setText(formatTotalSize());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLeft:
				finish();
				break;
			case R.id.tvSend:
				// Uses the size from the last formatTotalSize call. With nothing ticked or
				// selected it is 0, and sending stops here.
				if(totalSelectedSize == 0){
					Toast.makeText(SendInfoActivity.this,"请选择要传输的文件",Toast.LENGTH_SHORT).show();
					break;
				}
				ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = null;
				boolean isConnected = false;
				if (connectivityManager != null) {
					activeNetInfo = connectivityManager.getActiveNetworkInfo();
					// Any active network that reports itself available counts; the kind of network
					// is not checked.
					if (activeNetInfo != null && activeNetInfo.isAvailable()) {
						isConnected = true;
					}
				}
				if(isConnected){

					// 友盟统计代码
					HashMap<String, Object> map = new HashMap<>();//统计自定义事件
					map.put("ac", "准备文件发送");
					MobclickAgent.onEventObject(SendInfoActivity.this, "FCEvent1", map);

					IapPresenter iapPresenter = new IapPresenter(this);
					final List<String> productIds = Arrays.asList(vipProductIds);
					ResultCallback resultCallback = new ResultCallback() {
						@Override
						public void onResult(Object data) {
								// The cached path below passes a Boolean, and this cast expects
								// the same type from the purchase task.
								boolean isvip = (Boolean) data;
								if(isvip){
									// 开启热点
									HotspotManager manager = hotspotManager;
									HotspotNotifier notifier = new HotspotNotifier(SendInfoActivity.this);
									if (manager.wifiManager.isWifiEnabled()) {
										manager.wifiManager.setWifiEnabled(false);
									}
									// From Android 8.0 the system local-only hotspot is started,
									// with HotspotCallback receiving the manager and the notifier.
									// Older releases reach the hidden setWifiApEnabled method
									// through reflection.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
										try {
											manager.wifiManager.startLocalOnlyHotspot(new HotspotCallback(manager, notifier), new Handler());
										} catch (Exception e) {
											// Any exception here is only logged and shown as a
											// toast asking the user to leave and reopen the
											// screen.
											Log.e("CreateHotsPot", "openHotspot: open twice " + e.toString());
											Toast.makeText(manager.context, "当前热点已失效，请退出该界面并重新进入", Toast.LENGTH_SHORT).show();
										}
									} else {
										// 旧版本通过反射开启带随机密码的热点
										String key = String.format("%016x", new SecureRandom().nextLong());
										// The key built above is a random 64-bit value printed as
										// exactly 16 hex digits, because %016x zero-pads and
										// prints negative longs as unsigned.
										try {
											Method method = manager.wifiManager.getClass()
													.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
											WifiConfiguration configuration = new WifiConfiguration();
											configuration.SSID = "AndroidShare";
											configuration.status = WifiConfiguration.Status.ENABLED;
											configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
											configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
											configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
											configuration.preSharedKey = key;
											configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
											configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
											// The method's return value is ignored, so only a
											// thrown exception sends control to the failure toast
											// below.
											method.invoke(manager.wifiManager, configuration, true);
											// Announced only once the reflective call succeeded.
											notifier.showQrCode("AndroidSharepsw:" + key);
										} catch (Exception e) {
											Log.e("CreateHotsPot", "createWifitHot: error" + e.toString());
											e.printStackTrace();
											Toast.makeText(manager.context, "热点开启失败，请重试", Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									// Without a VIP purchase, the user is taken to the purchase
									// screen instead of getting a hotspot.
									startActivity(new Intent(SendInfoActivity.this, PurchaseActivity.class));
								}
						}
					};
					if (productIds.size() == 0) {
						Log.e("IapPresenter", "ResultCallback is null or productId is empty");
					} else {
						// When the presenter already holds a cached result, its owned purchases
						// are scanned up to the first VIP ID present. The callback then runs at
						// once on this thread.
						if (iapPresenter.cachedResult != null) {
							// 使用缓存的购买记录
							Log.i("IapPresenter", "using cache data");
							boolean purchased = false;
							for (String productId : productIds) {
								purchased = IapHelper.hasPurchased(iapPresenter.ownedPurchases, productId);
								if (purchased) {
									break;
								}
							}
							resultCallback.onResult(purchased);
							// return leaves onClick entirely; nothing after the switch needs to
							// run.
							return;
						}
						// Otherwise the presenter runs an IapTask with these IDs, which reports
						// its answer to resultCallback.
						iapPresenter.executeTask(new IapTask(iapPresenter, 2, productIds, resultCallback), 2);
					}


				} else {
					Toast.makeText(SendInfoActivity.this,"请检测网络是否可用！",Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.rlContact:
				if (loading) {
					Toast.makeText(SendInfoActivity.this, "正在加载，请稍等", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SendInfoActivity.this, ContactActivity.class);
					// ArrayList is Serializable, so the contact lists go in as extras without a
					// cast. ContactActivity returns the edited selection for request code 1001.
					intent.putExtra("allContact",allContacts);
					intent.putExtra("selContact",selectedContacts);
					startActivityForResult(intent,1001);
				}
				break;
			case R.id.rlImage:
				Intent intentImage = new Intent(SendInfoActivity.this, ImageActivity.class);
				// The image and video rows share ImageActivity and request code 1002. The title
				// extra tells that screen which extras to read.
				intentImage.putExtra("allImage",(Serializable) allImages);
				intentImage.putExtra("selImage",(Serializable) selectedImages);
				intentImage.putExtra("imageAcTitle","图片");
				startActivityForResult(intentImage,1002);
				break;
			case R.id.rlVideo:
				Intent intentVideo = new Intent(SendInfoActivity.this, ImageActivity.class);
				intentVideo.putExtra("allVideo",(Serializable) allVideos);
				intentVideo.putExtra("selVideo",(Serializable) selectedVideos);
				intentVideo.putExtra("imageAcTitle","视频");
				startActivityForResult(intentVideo,1002);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the hotspot the same way it was started. On Android 8.0 and later it closes the
		// local-only reservation if one is held; on older releases it calls setWifiApEnabled with
		// false.
		super.onDestroy();
		// 关闭热点
		HotspotManager manager = hotspotManager;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (manager.reservation != null) {
					manager.reservation.close();
					manager.reservation = null;
				}
			} else {
				manager.wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
						.invoke(manager.wifiManager, null, false);
			}
		} catch (Exception e) {
			// Failures while stopping are only printed, so teardown still reaches the socket
			// below.
			e.printStackTrace();
		}
		hotspotManager = null;
		if (serverSocket != null) {
			try {
				// Closing releases the socket's port. An IOException is only logged.
				serverSocket.close();
				serverSocket = null;
			} catch (IOException e) {
				Log.e("SendInfoActivity", "onDestroy: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			boolean isPass = true;
			int denied = 0;
			// A single denial fails the whole set, and an empty grantResults leaves isPass true.
			// The denial message names the first permission that was denied.
			for (int g : grantResults) {
				// For example, results {GRANTED, DENIED, GRANTED} stop at index 1, so
				// permissions[1] goes to the denial message. In contactPermissions order that is
				// READ_PHONE_STATE.
				if (g == PackageManager.PERMISSION_DENIED) {
					isPass = false;
					break;
				}
				denied++;
			}
			if (isPass) {
				new ContactLoader(this).start();
			} else {
				// 授权有误
				PermissionUtil.showPermissionDenied(this, permissions[denied]);
			}
		} else if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// 存储权限通过后加载图片和视频
			new MediaLoader(this).start();
		}
	}

	///////////////////////  热点  //////////////////////////

	public ServerSocket serverSocket;
	public HotspotManager hotspotManager;
	public String hotspotInfo = "";
	/**
	 * Product IDs that count as VIP; owning any one of them unlocks the hotspot.
	 */
	public String[] vipProductIds = new String[] {
			"vip_month",
			"vip_year"
	};

	/**
	 * Gives the purchase listener code this activity as its host.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onObtainProductList(List<ProductInfo> productInfos) {

	}

	@Override
	public void onObtainOwnedPurchases(OwnedPurchasesResult result) {

	}
}

/*
 * Runs as the band's Bluetooth LE service and forwards phone events to the band as notifications.
 * Incoming calls come through a PhoneStateListener, while SMS and relayed app notifications come
 * through one BroadcastReceiver. Each path checks an on/off flag in the SQLite helper's running
 * data, then calls callRemoteSendNotification, which pushes the event through the IRemoteService
 * obtained in onBind. onCreate registers the receiver and the listener and starts a thread that
 * starts NLService every ten seconds; onDestroy undoes all three. saveNls appends each forwarded
 * event to a daily log file.
 */
package com.lanratra.ibraceletplus.pubufitpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.meltelio.sdk.ble.keepfit.aidl.IRemoteService;
import com.meltelio.sdk.ble.keepfit.service.BluetoothLeService;

import java.util.Date;

public class SampleBleService extends BluetoothLeService {

	private String TAG = getClass().getSimpleName();

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

	/**
	 * Background loop that keeps starting NLService. Null means it is not running, so onCreate
	 * starts at most one and onDestroy interrupts and clears it.
	 */
	private Thread thread = null;

	/**
	 * 电话状态监听器
	 */

	private PhoneStateListener listener = new PhoneStateListener() {
		
		// Only the RINGING state can produce a notification. Idle and off-hook only update
		// phoneState.
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			saveNls("onCallStateChanged " + state + " " + incomingNumber);
			
			switch (state) {
			
			case TelephonyManager.CALL_STATE_IDLE: // 电话空闲（无电话、电话挂了）

				break;

			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话拨出

				break;

			case TelephonyManager.CALL_STATE_RINGING: // 电话响了
				
				// An empty incomingNumber sends nothing. The phoneState check drops a repeated
				// RINGING callback for the same call, so RINGING followed by RINGING sends once.
				if(incomingNumber.length() > 0 && phoneState != state) {
					
					// 打电话功能开启
					
					if(Boolean.parseBoolean(iBraceletplusHelper.getRunningData("Enable_New_Call", "false"))) {
						
						// The contact name is passed as both name and message. If it is non-empty,
						// callRemoteSendNotification shows it in place of the number; if it is
						// empty, the number stays as the address.
						String sender = SysUtil.getContactName(SampleBleService.this, incomingNumber);
						
						callRemoteSendNotification(System.currentTimeMillis(), CommonAttributes.ANCS_CATEGORYID_PHONE, incomingNumber, sender, sender);
					}
				}
				
				break;
			}
			// Recorded after every callback, so a call that goes RINGING, then OFFHOOK, then IDLE
			// re-arms the guard for the next call.
			phoneState = state;
		}

		
	};
	/**
	 * Stays null until onBind runs. Until then, callRemoteSendNotification drops every
	 * notification.
	 */
	private IRemoteService iRemoteService = null;
	/**
	 * Post time in ms of the last notification actually sent. The 300 ms spacing is measured from
	 * this value.
	 */
	private long notifyLast = 0;

	private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
	
	/**
	 * Last call state seen by the listener, used to detect a fresh transition into RINGING.
	 */
	private int phoneState = TelephonyManager.CALL_STATE_IDLE;

	@Override
	public void onCreate() {

		super.onCreate();

		Log.w(TAG, "onCreate");

		IntentFilter filter = new IntentFilter();

		filter.addAction(SMS_RECEIVED_ACTION);

		filter.addAction(PHONE_STATE_ACTION);

		// SMS and phone state come from the platform's telephony process, so on Android 13+ their filter is
		// exported (only the platform may send them); only the app's own NLService may send the notify action
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(NLServerReceiver, filter, Context.RECEIVER_EXPORTED);
			registerReceiver(NLServerReceiver, new IntentFilter(CommonAttributes.ACTION_NOTIFY_NLS), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before Android 13 the notify action joins the same filter, which is registered
			// without export flags.
			filter.addAction("pubufitproACTION_NOTIFY_NLS");
			registerReceiver(NLServerReceiver, filter);
		}

		if (thread == null) {

			thread = new Thread(new Runnable() {

				@Override
				public void run() {

					Intent startService = new Intent(SampleBleService.this, NLService.class);

					// 每10秒启动一次 NLService
					while (true) {

						try {

							// The sleep comes before the start, so NLService is first started ten
							// seconds after onCreate.
							Thread.sleep(10 * 1000);
							startService(startService);

						} catch (InterruptedException e) {

							e.printStackTrace();
							// onDestroy's interrupt lands here while sleeping and ends the thread.
							return;

						}

					}
				}
			});

			thread.start();

		}

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// Begins call-state callbacks into listener; onDestroy stops them with LISTEN_NONE.
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.w(TAG, "onStartCommand");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.w(TAG, "onBind");

		IBinder iBinder = super.onBind(intent);

		// Keeps an interface over the binder this service hands out, so setNotify can be called on
		// it from inside the service.
		iRemoteService = IRemoteService.Stub.asInterface(iBinder);

		return iBinder;
	}

	@Override
	public void onDestroy() {

		Log.w(TAG, "onDestroy");

		// A single call removes every filter this receiver object was registered with, which
		// covers both registrations made on Android 13 and later.
		unregisterReceiver(NLServerReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);

		if (thread != null) {

			// Makes the loop's sleep throw InterruptedException, which ends the thread.
			thread.interrupt();

			thread = null;

		}

		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		Log.w(TAG, "onUnbind");

		return super.onUnbind(intent);
	}

	/**
	 * Logs the raw event, then sends it unless it is throttled. A non-empty name replaces address,
	 * so the band shows the name rather than the number. A send is dropped, not queued, when
	 * iRemoteService is null or the post time is under 300 ms after the last send. For example,
	 * with notifyLast at 1000, a post at 1250 is dropped, and one at 1300 is sent and becomes the
	 * new notifyLast. posttime, as a string, is also the id passed to setNotify.
	 */
	private void callRemoteSendNotification(long posttime, int msgType, String address, String name, String message) {

		try {
			saveNls(posttime + " " + msgType + " " + address + " " + name + " " + message);
			if (!name.isEmpty()) {
				address = name;
			}
			// 两次通知间隔至少 300ms
			if (iRemoteService != null) {
				if (posttime - notifyLast >= 300L) {
					iRemoteService.setNotify(posttime + "", msgType, address, message);
					// Updated only on an actual send, so dropped notifications do not push the
					// window forward.
					notifyLast = posttime;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver NLServerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "action : " + action);
			if (action.equals(SMS_RECEIVED_ACTION)) {
				
				// Read once per broadcast, before the parts are parsed.
				boolean smsEnabled = Boolean.parseBoolean(iBraceletplusHelper.getRunningData("Enable_New_Sms", "false"));
				
				StringBuilder smsBuilder = new StringBuilder();
				final Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// The pdus extra holds one raw PDU byte array per part of the message.
					final Object[] pdus = (Object[]) bundle.get("pdus");
					final SmsMessage[] messages = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					for (final SmsMessage message : messages) {
						String msg_from = message.getDisplayOriginatingAddress();
						String msg_body = message.getDisplayMessageBody();
						String sender = SysUtil.getContactName(context, msg_from);
						// Part bodies are appended in order, so parts "Hel" and "lo" become
						// "Hello". msg_from and sender come from the last part, because that is
						// the iteration that sends.
						smsBuilder.append(msg_body);

						// 新短信功能开启; a long SMS comes in parts, sent to the band as one message
						if(smsEnabled && message == messages[messages.length - 1]) {
							
							callRemoteSendNotification(System.currentTimeMillis(), CommonAttributes.ANCS_CATEGORYID_SMS, msg_from, sender, smsBuilder.toString());
						}
					}
				}
			} else if ("pubufitproACTION_NOTIFY_NLS".equals(action)) {
				String notification_package = intent.getStringExtra("notification_package");
				String notification_user = intent.getStringExtra("notification_user");
				String notification_text = intent.getStringExtra("notification_text");
				// Defaults to 0 when the extra is missing. Post time 0 minus any earlier
				// notifyLast is negative, so such a notification is dropped once anything has been
				// sent.
				long currentTimeMillis = intent.getLongExtra("currentTimeMillis", 0);
				String msg = notification_package + " : " + notification_user + " , " + notification_text;
				saveNls(msg);
				// Both the package and the text are required; notification_user may be null.
				if (notification_package != null && notification_text != null) {
					SysUtil.getSmsPackage(SampleBleService.this);
					// The first prefix that matches wins, in this order. Each branch has its own
					// running-data flag that defaults to false. The name passed is empty, so
					// notification_user becomes the shown address.
					if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_WECHAT)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_WECHAT", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_WEIXIN, notification_user, "", notification_text);
						}
					} else if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_MOBILEQQ)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_MOBILEQQ", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_MQQ, notification_user, "", notification_text);
						}
					} else if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_FACEBOOK)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_FACEBOOK", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_FACEBOOK, notification_user, "", notification_text);
						}
					} else if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_TWITTER)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_TWITTER", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_TWITTER, notification_user, "", notification_text);
						}
					} else if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_SKYPE)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_SKYPE", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_SKYPE, notification_user, "", notification_text);
						}
					} else if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_LINE)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_LINE", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_LINE, notification_user, "", notification_text);
						}
					} else if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_WHATSAPP)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_WHATSAPP", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_WHATISAPP, notification_user, "", notification_text);
						}
					} else if (notification_package.startsWith(CommonAttributes.NOTIFICATION_PACKAGE_KAKAOTALK)) {
						if (Boolean.valueOf(iBraceletplusHelper.getRunningData("P_ENABLE_NEW_KAKAOTALK", String.valueOf(false)))) {
							callRemoteSendNotification(currentTimeMillis, CommonAttributes.ANCS_CATEGORYID_KAKAOTALK, notification_user, "", notification_text);
						}
					}
				}
			}
		}
	};

	/**
	 * Writes to logcat and appends to a file under /pubufitpro/log/. The file is named from
	 * DateUtil's formatting of the current date plus "-notify.log", so each date string gets its
	 * own file.
	 */
	private void saveNls(String msg) {

		Log.i(TAG, msg);

		SysUtil.writeTxtToFile(msg, "/pubufitpro/log/", DateUtil.getDateString(new Date(), 0, 2) + "-notify.log");

	}

}

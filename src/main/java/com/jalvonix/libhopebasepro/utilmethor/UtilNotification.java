/*
 * Shows promotion for apps whose package names sit in shared preferences as a comma-separated
 * list. One package name is picked at random. If it is already installed or already clicked, it is
 * recorded through MethorAdsApps. Otherwise the app's name and icon are fetched on a background
 * AsyncTask and shown either as an in-activity Alerter banner or as a system notification built
 * with PugNotification. A tap on either sends an "ACTION_PACKETNAME" broadcast with the package
 * name and a flag: 1 for the banner path, 0 for the notification path. When the list is empty and
 * the network is up, a parseReadStrinnHtml task is started to load it.
 */
package com.jalvonix.libhopebasepro.utilmethor;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.jalvonix.libhopebasepro.R;
import com.jalvonix.libhopebasepro.libalart.Alerter;
import com.jalvonix.libhopebasepro.object.ObjectGooApps;
import com.jalvonix.libhopebasepro.parsehtml.GetDataAppsIcon;
import com.jalvonix.libhopebasepro.parsehtml.parseReadStrinnHtml;
import com.jalvonix.libhopebasepro.suggest.EnIsNoti;
import com.jalvonix.libhopebasepro.utilAdsApps.MethorAdsApps;

import java.util.Arrays;

public class UtilNotification {

    public static final String TAG = "UtilNotification";

    /**
     * Created in the constructor; the show methods re-create it if it is ever null.
     */
    private MethorAdsApps methorAdsApps;

    public UtilNotification(Context c) {
        mContext = c;
        methorAdsApps = new MethorAdsApps(c);
    }

    /**
     * Used for preferences, alarms and the system notification. It is assigned by the constructor
     * even though it is declared below it.
     */
    private Context mContext;

    /**
     * Fetches data for packageName asynchronously and then shows a tappable banner over mActivity;
     * isShowNoti is passed unchanged into the tap broadcast.
     */
    public void libAlerterNotification(final Activity mActivity, final int isShowNoti, final String
            packageName) {
        GetDataAppsIcon appsIcon = new GetDataAppsIcon(new GetDataAppsIcon.getParseGooApp() {
            @Override
            public void ObjectDataApp(ObjectGooApps objectGooApps) {
                // A null result shows no banner.
                if (objectGooApps == null) {
                    return;
                }
                Bitmap img = null;
                // If the image cannot be obtained, img stays null and the icon resource from
                // Util.getShowIconNoti() is decoded instead.
                try {
                    img = objectGooApps.getLinkImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Alerter.create(mActivity)
                        .setTitle(objectGooApps.getName())
                        .setTitleAppearance(R.style.AlertTextAppearance_Title)
                        .setTitleTypeface(Typeface.createFromAsset
                                (mActivity.getAssets(), "fonts/Pacifico-Regular.ttf"))
                        .setText(R.string.content_notification)
                        .setTextAppearance(R.style.AlertTextAppearance_Text)
                        .setTextTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                                "fonts/ScopeOne-Regular.ttf"))
                        .setIcon(img == null ? BitmapFactory.decodeResource(mActivity.getResources(),
                                Util.getShowIconNoti()) : img)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The banner is hidden first so it does not stay on screen after
                                // the tap.
                                Alerter.hide();
                                sendClickApps(mActivity, isShowNoti, packageName);
                            }
                        })
                        .show();
            }

            @Override
            public void ErrorGetObject() {

            }
        });
        appsIcon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName);
    }

    /**
     * Runs the same asynchronous fetch as the banner path, but it ends in a system notification
     * plus alarm handling.
     */
    public void libPugnotification(final String packetName, final int isShowNoti) {
        GetDataAppsIcon appsIcon = new GetDataAppsIcon(new GetDataAppsIcon.getParseGooApp() {
            @Override
            public void ObjectDataApp(ObjectGooApps objectGooApps) {
                utilNotiService(objectGooApps, isShowNoti);
                // This runs even when objectGooApps is null and no notification was posted.
                if (AlarmHelper.getInstance(mContext).isAlarmScheduled()) {
                    AlarmHelper.getInstance(mContext).unschedulePendingIntent();
                }
            }

            @Override
            public void ErrorGetObject() {
                UtilLog.log_e(TAG, "ErrorGetObject");
                // On error nothing is shown, and UtilIntent.setAlarm is called with 1.
                UtilIntent.setAlarm(mContext, 1);
            }
        });

        appsIcon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packetName);
    }

    /**
     * Builds and posts the system notification; a null object posts nothing.
     */
    private void utilNotiService(ObjectGooApps objectGooApps, final int isShowNoti) {
        if (objectGooApps != null) {
            Bitmap cover = null;
            try {
                cover = objectGooApps.getLinkImage();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Uses the same action and extras as sendClickApps, so a notification tap and a banner
            // tap reach a receiver in the same form.
            Intent intent = new Intent();
            intent.setAction("ACTION_PACKETNAME");
            intent.putExtra("KEY_PACKETNAME", objectGooApps.getPacketName());
            intent.putExtra("KEY_CHECK_SHOW_NOTI_APPS", isShowNoti);

            // With request code 0 and FLAG_UPDATE_CURRENT, a later call updates the extras of a
            // matching existing PendingIntent rather than adding a new one.
            PendingIntent clickIntent = PendingIntent.getBroadcast(mContext,
                    0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // One resource serves as the small icon and, when no cover was loaded, as the large
            // icon.
            final int mShowIcon = Util.getShowIconNoti();
            PugNotification.with(mContext)
                    .load()
                    .title(objectGooApps.getName())
                    .message(R.string.content_notification)
                    .smallIcon(mShowIcon)
                    .largeIcon(cover == null ? BitmapFactory.decodeResource(mContext.getResources(), mShowIcon)
                            : cover)
                    .click(clickIntent)
                    .flags(Notification.FLAG_AUTO_CANCEL)
                    .flags(Notification.FLAG_NO_CLEAR)
                    .autoCancel(true)
                    .when(System.currentTimeMillis())
                    .simple()
                    .build();
        }
    }

    /**
     * Sent directly on a banner tap; the system notification sends the same intent through its
     * PendingIntent.
     */
    private void sendClickApps(Context c, int isShowNoti, String packetName) {
        Intent mIntent = new Intent();
        mIntent.setAction("ACTION_PACKETNAME");
        mIntent.putExtra("KEY_PACKETNAME", packetName);
        mIntent.putExtra("KEY_CHECK_SHOW_NOTI_APPS", isShowNoti);
        c.sendBroadcast(mIntent);
    }

    public void showNotiadsActivityApps(Activity mActivity) {
        // dataAds is the candidate list; clickPacket lists packages already clicked, also
        // comma-separated.
        String dataAds = SharedPreferMng.getSharedPre(mContext).getStringMngService("SDF_NOTI_ADS_APP_ACTIVITY", DataCM.NULL);
        String clickPacket = SharedPreferMng.getSharedPre(mContext).getStringMngService("SDF_CLICK_APPS", "");
        if (!TextUtils.isEmpty(dataAds) && Util.networkconection(mActivity)) {
            String[] split = dataAds.split(",");
            // For example, "a,b,c" splits into three entries, and the index comes from
            // Util.getRandom called with 2 and 0.
            String packetName = split[Util.getRandom(split.length - 1, 0)];
            boolean isInstalled = Util.isPackageInstalled(packetName, mActivity);
            // An empty entry, such as the middle of "a,,b", is skipped but still logged below.
            if (!TextUtils.isEmpty(packetName)) {
                // Installed or already clicked apps are not shown again; they are recorded with
                // flag 1 instead.
                if (isInstalled || Arrays.asList(clickPacket.split(",")).contains(packetName)) {
                    if (methorAdsApps == null) {
                        methorAdsApps = new MethorAdsApps(mActivity);
                    }
                    methorAdsApps.addClickNotiAds(packetName, 1);
                } else {
                    libAlerterNotification(mActivity, 1, packetName);
                }
            }
            UtilLog.log_e(TAG, "" + packetName);
        } else if (TextUtils.isEmpty(dataAds) && Util.networkconection(mActivity)) {
            // Tagged IS_NOTI_ACTIVITY, where showNotiadsApps uses IS_NOTI.
            parseReadStrinnHtml parseFeatureApp = new parseReadStrinnHtml(mActivity, EnIsNoti.IS_NOTI_ACTIVITY);
            parseFeatureApp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://docs.google.com/document/u/0/d/YOUR_DOCUMENT_ID/export?format=txt");
        }
    }

    /**
     * Selects a package the same way as showNotiadsActivityApps, but reads "SDF_NOTI_ADS_APP" and
     * uses flag 0. Preferences are read through mContext, while the network and install checks use
     * the context argument.
     */
    public void showNotiadsApps(Context context) {
        String dataAds = SharedPreferMng.getSharedPre(mContext).getStringMngService("SDF_NOTI_ADS_APP", DataCM.NULL);
        String clickPacket = SharedPreferMng.getSharedPre(mContext).getStringMngService("SDF_CLICK_APPS", "");
        if (!TextUtils.isEmpty(dataAds) && Util.networkconection(context)) {
            UtilLog.log_e(TAG, "====> dataAds: " + dataAds);
            String[] split = dataAds.split(",");
            String packetName = split[Util.getRandom(split.length - 1, 0)];
            UtilLog.log_e(TAG, "====> packetName: " + packetName);
            boolean isInstalled = Util.isPackageInstalled(packetName, context);
            if (!TextUtils.isEmpty(packetName)) {
                if (isInstalled || Arrays.asList(clickPacket.split(",")).contains(packetName)) {
                    if (methorAdsApps == null) {
                        methorAdsApps = new MethorAdsApps(mContext);
                    }
                    // A skipped app is recorded with 0, and the alarm is set with the same call
                    // used when the fetch fails.
                    methorAdsApps.addClickNotiAds(packetName, 0);
                    UtilIntent.setAlarm(context, 1);
                } else {
                    libPugnotification(packetName, 0);
                }
            }
            UtilLog.log_e(TAG, "" + packetName);
        } else if (TextUtils.isEmpty(dataAds) && Util.networkconection(context)) {
            // Loads the list for the notification flow, since the stored one is empty.
            parseReadStrinnHtml parseFeatureApp = new parseReadStrinnHtml(context, EnIsNoti.IS_NOTI);
            parseFeatureApp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://docs.google.com/document/u/0/d/YOUR_DOCUMENT_ID/export?format=txt");
        }
    }
}

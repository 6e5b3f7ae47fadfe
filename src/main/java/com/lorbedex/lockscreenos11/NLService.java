/*
 * Runs as a notification listener that mirrors the device's active notifications to the rest of
 * this app and also acts as a media remote control. Each posted or removed notification triggers
 * two things: a short event broadcast naming the package, and a background rebuild of the full
 * list, which is broadcast as parcelable ModelObjects. A private receiver accepts commands to
 * rebuild the list or to cancel one or all notifications. A RemoteController created in onCreate
 * forwards playback callbacks to one optional external listener, and callers that reach the
 * service through RCBinder enable it, send media keys and seek. onCreate and onDestroy pair up
 * receiver registration and a stored access flag.
 */
package com.lorbedex.lockscreenos11;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.KeyEvent;

import com.lorbedex.lockscreenos11.model.ModelObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NLService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    public static final String TAG = "bangnv";
    /**
     * Returned from onBind only for the custom bind action, so in-app clients get this service
     * instance directly.
     */
    private IBinder mBinderAppleLock = new RCBinder();
    /**
     * Artwork size requested from the remote controller right after it is registered.
     */
    private static final int BITMAP_WIDTH = 1024;
    private static final int BITMAP_HEIGHT = 1024;
    private RemoteController mRemoteControllerAppleLock;
    /**
     * Receives every RemoteController callback this service forwards; while it is null, those
     * callbacks are dropped.
     */
    private RemoteController.OnClientUpdateListener mExternalClientUpdateListenerLockForOS10;
    ServiceReceiverControl nlservicereciver;
    /**
     * Latest notification snapshot, replaced by each background rebuild and read in onPostExecute;
     * it stays null until a rebuild has found active notifications.
     */
    private ArrayList<ModelObject> modelObjects;

    @Override
    public void onCreate() {
        // The service is both the context and the update listener, so all client callbacks land in
        // the onClient methods below.
        mRemoteControllerAppleLock = new RemoteController(this, this);
        ////register reciver to item controll noty
        registerRecieverActionControlNoty();
        //store notification access state
        saveStateNotifi(true);
        super.onCreate();
    }

    private void registerRecieverActionControlNoty() {
        nlservicereciver = new ServiceReceiverControl();
        IntentFilter filterserivce = new IntentFilter();
        // Commands arrive on this action, and ServiceReceiverControl reads the command name from
        // the key_notification_data string extra.
        filterserivce.addAction("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flag form keeps the receiver private to this app.
            registerReceiver(nlservicereciver, filterserivce, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // a permission that only this app holds keeps other apps' broadcasts out
            registerReceiver(nlservicereciver, filterserivce, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG, "**********  onNotificationPosted");
        // Uses the same action as the list broadcast but carries only a notification_event text,
        // for example "onNotificationPosted :" followed by the package and a newline.
        Intent intent = new Intent("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_EXAMPLE");
        intent.putExtra("notification_event", "onNotificationPosted :" + sbn.getPackageName() + "\n");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // the lock screen gets the new list, as it does for type_i_get_list
        new GetObjectNotiAsyn().execute();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Intent i = new Intent("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_EXAMPLE");
        i.putExtra("notification_event", "onNotificationRemoved :" + sbn.getPackageName() + "\n");
        i.setPackage(getPackageName());
        sendBroadcast(i);
        // A removal refreshes the list the same way a posting does.
        new GetObjectNotiAsyn().execute();
    }


    /**
     * Must run before media keys, seeking or position estimates are useful. A failed registration
     * throws a RuntimeException, and only SecurityException is caught here, so that exception and
     * any reflection failure from setSynchronizationMode reach the caller.
     */
    public void setRemoteControllerIsEnabled() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (!audioManager.registerRemoteController(mRemoteControllerAppleLock)) {
                throw new RuntimeException("Error while registering RemoteController!");
            }
            mRemoteControllerAppleLock.setArtworkConfiguration(BITMAP_WIDTH, BITMAP_HEIGHT);
            // Position sync is switched on only after registration, because it reads the
            // controller's display object through reflection.
            setSynchronizationMode(mRemoteControllerAppleLock, RemoteController.POSITION_SYNCHRONIZATION_CHECK);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    public void setRemoteControllerIsDisabled() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // onDestroy calls this as part of teardown.
        audioManager.unregisterRemoteController(mRemoteControllerAppleLock);
    }

    public void setClientUpdateListener(RemoteController.OnClientUpdateListener
                                                externalClientUpdateListenerLockForOS10) {
        // Replaces any earlier listener; passing null stops forwarding.
        mExternalClientUpdateListenerLockForOS10 = externalClientUpdateListenerLockForOS10;
    }

    public void sendNextKey() {
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void sendPreviousKey() {
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void sendPauseKey() {
        // If either the down or the up dispatch reports false, the play/pause toggle is sent as a
        // fallback; for example, a player that ignores MEDIA_PAUSE may still handle PLAY_PAUSE.
        if (!sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }

    public void sendPlayKey() {
        if (!sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY)) {
            sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }

    public long getEstimatedPosition() {
        // Delegates straight to the controller; this service keeps no position state of its own.
        return mRemoteControllerAppleLock.getEstimatedMediaPosition();
    }

    public void seekTo(long time) {
        mRemoteControllerAppleLock.seekTo(time);
    }

    /**
     * Accepts only NONE or CHECK and otherwise throws IllegalArgumentException. It then looks up
     * the hidden AudioManager method remoteControlDisplayWantsPlaybackPositionSync, reads the
     * controller's private mRcd field and invokes the method with that value and true.
     */
    @SuppressWarnings("SameParameterValue")
    private void setSynchronizationMode(RemoteController remoteController, int sync) {
        if (sync != RemoteController.POSITION_SYNCHRONIZATION_NONE
                && sync != RemoteController.POSITION_SYNCHRONIZATION_CHECK) {
            throw new IllegalArgumentException("Unknown synchronization mode " + sync);
        }
        Class remoteControlDisplayClass;
        try {
            // The hidden method's parameter type is itself hidden, so it has to be loaded by name.
            remoteControlDisplayClass = Class.forName("android.media.IRemoteControlDisplay");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class IRemoteControlDisplay doesn't exist, can't access it with reflection");
        }
        Method method;
        try {
            method = AudioManager.class.getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync",
                    remoteControlDisplayClass, boolean.class);
            // setAccessible is needed because the method is not public.
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() doesn't exist, can't " +
                    "access it with reflection");
        }
        Object remoteControlDisplayWeakRef;
        try {
            Field mRcdField = RemoteController.class.getDeclaredField("mRcd");
            mRcdField.setAccessible(true);
            // Each reflection failure in this method is rethrown as a RuntimeException that names
            // the step that failed.
            remoteControlDisplayWeakRef = mRcdField.get(mRemoteControllerAppleLock);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Field mRcd doesn't exist, can't access it with reflection");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Field mRcd can't be accessed - access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Field mRcd can't be accessed - invalid argument");
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        try {
            // The cast makes the field value match the parameter type found above, and the final
            // true asks for position sync.
            method.invoke(audioManager, remoteControlDisplayClass.cast(remoteControlDisplayWeakRef), true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - " +
                    "access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - " +
                    "invalid arguments");
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - " +
                    "invalid invocation target");
        }
    }

    /**
     * Both down and up are always sent, even when the down dispatch fails, and the result is true
     * only if both report success.
     */
    private boolean sendKeyEvent(int keyEvent) {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyEvent);
        boolean down = mRemoteControllerAppleLock.sendMediaKeyEvent(downEvent);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyEvent);
        boolean up = mRemoteControllerAppleLock.sendMediaKeyEvent(upEvent);
        return down && up;
    }

    @Override
    public void onClientChange(boolean clearing) {
        // Each onClient callback is forwarded unchanged to the external listener when one is set.
        if (mExternalClientUpdateListenerLockForOS10 != null) {
            mExternalClientUpdateListenerLockForOS10.onClientChange(clearing);
        }
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        if (mExternalClientUpdateListenerLockForOS10 != null) {
            mExternalClientUpdateListenerLockForOS10.onClientMetadataUpdate(metadataEditor);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        if (mExternalClientUpdateListenerLockForOS10 != null) {
            mExternalClientUpdateListenerLockForOS10.onClientPlaybackStateUpdate(state);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        if (mExternalClientUpdateListenerLockForOS10 != null) {
            mExternalClientUpdateListenerLockForOS10.onClientPlaybackStateUpdate(state, stateChangeTimeMs,
                    currentPosMs, speed);
        }
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        if (mExternalClientUpdateListenerLockForOS10 != null) {
            mExternalClientUpdateListenerLockForOS10.onClientTransportControlUpdate(transportControlFlags);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // Only the custom action gets RCBinder; any other action goes to
        // NotificationListenerService's own binding, which the system uses to connect the
        // listener.
        if (action.equals("com.lorbedex.lockscreenos11.BIND_RC_CONTROL_SERVICE")) {
            return mBinderAppleLock;
        } else {
            return super.onBind(intent);
        }
    }

    /**
     * Builds the snapshot off the main thread, then broadcasts it from onPostExecute on the main
     * thread.
     */
    class GetObjectNotiAsyn extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            StatusBarNotification[] arrbar = null;
            if ((arrbar = NLService.this.getActiveNotifications()) != null) {
                // Each run creates a fresh list, so earlier snapshots are replaced rather than
                // merged.
                modelObjects = new ArrayList<ModelObject>();
                for (StatusBarNotification statusBarNotification : arrbar) {
                    ModelObject mo = new ModelObject();
                    mo.setPendingIntent(statusBarNotification.getNotification().contentIntent);
                    mo.setTime(statusBarNotification.getPostTime());
                    mo.setTagNoty(statusBarNotification.getTag());
                    mo.setPakage(statusBarNotification.getPackageName());
                    // Before Lollipop a notification is identified by its int id, and from
                    // Lollipop by its key, matching what the clear command in
                    // ServiceReceiverControl reads on each version.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        mo.setIdNoty(statusBarNotification.getId());
                    }else {
                        mo.setKeyNoty(statusBarNotification.getKey());
                    }
                    mo.setIsDelete(statusBarNotification.isClearable());

                    // Reading the extras is wrapped so that one malformed notification does not
                    // stop the loop.
                    try {
                        if (statusBarNotification.getNotification() != null && statusBarNotification
                                .getNotification().extras != null){
                            if (statusBarNotification.getNotification().extras.get("android.text") != null) {
                                mo.setName(statusBarNotification.getNotification().extras.get("android.text").toString());
                            } else {
                                // When there is no android.text extra, the content RemoteViews is
                                // stored instead.
                                mo.setRemoteView(statusBarNotification.getNotification().contentView);
                            }
                            if (statusBarNotification.getNotification().extras.get("android.title") != null) {
                                mo.setTitle(statusBarNotification.getNotification().extras.get("android.title").toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Context remotePackageContext = null;
                    try {
                        // A context for the posting package is needed to resolve its small icon
                        // resource id; if the package is not found, the context stays null.
                        remotePackageContext = getApplicationContext().createPackageContext(statusBarNotification
                                .getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    if (statusBarNotification.getNotification().largeIcon != null) {

                        Bitmap icon = statusBarNotification.getNotification().largeIcon;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Large icons are stored as JPEG at quality 5, which keeps the byte arrays
                        // in the parcel small.
                        icon.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                        mo.setImaBitmap(stream.toByteArray());
                    } else {
                        try {
                            Drawable icon = null;
                            if (remotePackageContext != null) {
                                try {
                                    // Resource lookup errors are caught here and leave icon null.
                                    icon = remotePackageContext.getResources().getDrawable(statusBarNotification
                                            .getNotification().icon);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                            Bitmap bm;
                            if (icon instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                                bm = bitmapDrawable.getBitmap();
                            } else {
                                // A non-bitmap drawable is rendered into a bitmap of its intrinsic
                                // size; for example, a 48x48 vector becomes a 48x48 ARGB_8888
                                // bitmap.
                                bm = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap
                                        .Config.ARGB_8888);
                                Canvas canvas = new Canvas(bm);
                                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                icon.draw(canvas);
                            }
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 5 is ignored here.
                            bm.compress(Bitmap.CompressFormat.PNG, 5, stream);
                            mo.setImaBitmap(stream.toByteArray());
                        } catch (Exception e) {
                            // Any failure leaves the object without an image rather than dropping
                            // it from the list.
                            e.printStackTrace();
                        }
                    }
                    // Inserting at index 0 reverses the order returned by getActiveNotifications,
                    // so the last one returned ends up first.
                    modelObjects.add(0, mo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Nothing is sent while no run has produced a list; after that, the last stored list
            // is sent.
            if (modelObjects != null){
                Intent intentResult = new Intent("com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_EXAMPLE");
                // The list travels under key_notification_data, the same key the command receiver
                // reads as a string.
                intentResult.putParcelableArrayListExtra("key_notification_data", modelObjects);
                intentResult.setPackage(getPackageName());
                sendBroadcast(intentResult);
            }
        }
    }

    class ServiceReceiverControl extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            // A missing command extra is ignored, and an unknown value falls through every branch
            // with no effect.
            String typeDataComeTo = intent.getStringExtra("key_notification_data");
            if (typeDataComeTo == null){
                return;
            }else if (typeDataComeTo.equals("type_i_clear_noti")) {
                //get pakage &idNotify
                String packageNotyToClear = intent.getStringExtra("package_noti_clear");
                // call api depend vs sdk api
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Pre-Lollipop cancellation uses the package, a null tag and the int id; a
                    // missing id defaults to 0.
                    int idNotyRemove = intent.getIntExtra("idNotyRemove", 0);
                    cancelNotification(packageNotyToClear, null, idNotyRemove);
                } else {
                    String idNotyRemove = intent.getStringExtra("idNotyRemove");
                    try {
                        // From Lollipop the key string alone is enough, and a SecurityException is
                        // logged instead of ending the receiver.
                        cancelNotification(idNotyRemove);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }else if (typeDataComeTo.equals("type_i_get_list")){
                new GetObjectNotiAsyn().execute();
            }else if (typeDataComeTo.equalsIgnoreCase("type_i_clear_all")){
                cancelAllNotifications();
            }
        }
    }


    /**
     * Local binder handed out by onBind for the custom action; callers cast it and call getService
     * to reach this instance in the same process.
     */
    public class RCBinder extends Binder {
        public NLService getService() {
            return NLService.this;
        }
    }

    /**
     * Stores the flag as ACCESS in the private SAVE preferences: true from onCreate and false from
     * onDestroy; apply writes asynchronously.
     */
    private void saveStateNotifi(boolean b) {
        SharedPreferences ref = getSharedPreferences("SAVE", MODE_PRIVATE);
        SharedPreferences.Editor ed = ref.edit();
        ed.putBoolean("ACCESS", b);
        ed.apply();
    }

    @Override
    public void onDestroy() {
        //save state as false
        saveStateNotifi(false);
        // Pairs with the receiver registration done in onCreate.
        unregisterReceiver(nlservicereciver);
        setRemoteControllerIsDisabled();
        super.onDestroy();
    }
}

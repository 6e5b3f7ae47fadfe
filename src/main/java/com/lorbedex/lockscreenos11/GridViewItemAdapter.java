/*
 * Binds a list of notification entries to swipeable grid rows. generateView inflates
 * gridview_item, and fillValues fills each row with either the entry's RemoteViews or its name and
 * title, a relative time from getTimeAgo, and an icon decoded from stored bytes. Tapping the info
 * area sends the entry's PendingIntent. When the "SetPasscode" preference is "No", the tap also
 * plays a sound and vibrates according to the preferences, finishes ILockMainAct, hides the
 * service's lock view, and asks the owner through RemoveNoti to drop the entry. The trash view
 * does the same removal. The adapter never edits the list itself; the owner changes it and
 * refreshes the grid.
 */
package com.lorbedex.lockscreenos11;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.lorbedex.lockscreenos11.model.ModelObject;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.util.DeviceUtilObject;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

import java.util.List;

public class GridViewItemAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private List<ModelObject> mModelObjectList;



    /**
     * These int constants stay in range; DAY_MILLIS is 86,400,000, well below the int maximum.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Implemented by the owner. It receives the position captured when the row was bound and must
     * update the shared list itself.
     */
    private GridViewItemAdapter.RemoveNoti removeNoti;



    public GridViewItemAdapter(Context mContext, List<ModelObject> mModelObjectList, RemoveNoti removeNoti) {
        this.mContext = mContext;
        this.mModelObjectList = mModelObjectList;
        this.removeNoti = removeNoti;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Each row returns the same id, which BaseSwipeAdapter uses to find that row's swipe
        // layout.
        return  R.id.swipe;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Inflated without a parent, so layout_ attributes on the root of gridview_item are not
        // applied from the XML.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item,null);

        return view;
    }

    @Override
    public void fillValues(final int position, View view) {
        TextView name = (TextView) view.findViewById(R.id.Itemname);
        final ModelObject modelObject = mModelObjectList.get(position);

        TextView txtNotiContent = (TextView) view.findViewById(R.id.text_content);

        TextView textview_timer = (TextView) view.findViewById(R.id.text_time);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);

        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
        LinearLayout lnl_container = (LinearLayout) view.findViewById(R.id.lnl_inforNoti);
        // The font is created from assets again every time a row is bound.
        Typeface fontSan = Typeface.createFromAsset(mContext.getAssets(),"fonts/fontsan.otf");
        name.setTypeface(fontSan);
        txtNotiContent.setTypeface(fontSan);

        textview_timer.setTypeface(fontSan);

        // For a time of zero, a negative time or a future time, getTimeAgo returns null, and the
        // TextView then shows empty text.
        textview_timer.setText(getTimeAgo(modelObject.getTime()));
        // A null name selects the custom-view branch. If the entry has no RemoteViews either,
        // neither branch runs, and a reused row keeps the visibility and content it had before.
        if(modelObject.getName() == null){
            if(mModelObjectList.get(position).getRemoteView() != null){
                txtNotiContent.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                // apply builds a view from the RemoteViews and puts it in the container in place of
                // what a reused row held.
                container.removeAllViews();
                container.addView(mModelObjectList.get(position).getRemoteView().apply(mContext,container));
                // Tapping the custom view only sends the intent; it skips the sound, vibration and
                // unlock steps of the info area below.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            modelObject.getPendingIntent().send();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }else{
            txtNotiContent.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            txtNotiContent.setText(modelObject.getName());
            name.setText(modelObject.getTitle());
        }

        lnl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    modelObject.getPendingIntent().send();
                    // The unlock steps run only when no passcode is set; otherwise the tap just
                    // sends the intent and the lock screen stays.
                    if(SharedPreferencesUtil.getSharedPreferences(mContext, "SetPasscode").equalsIgnoreCase("No")){

                        if(SharedPreferencesUtil.getSharedPreferences(mContext, "Screen_Sound").equalsIgnoreCase("Yes")) {
                            MediaPlayer mp = MediaPlayer.create(mContext, R.raw.screen_sound);
                            if (mp != null) {
                                // The player releases itself when playback completes, so no
                                // reference to it has to be kept.
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            }
                        }
                        if(SharedPreferencesUtil.getSharedPreferences(mContext, "Vibrate").equalsIgnoreCase("Yes")){
                            DeviceUtilObject.setVibrate(mContext);
                        }
                        if (ILockMainAct.getInstance()!=null)
                        {
                            ILockMainAct.getInstance().onFinish();
                        }

                        // The lock view is hidden before the entry is removed. The removal uses
                        // the position captured when this row was last bound.
                        GeneralLockScreenIOSService.getInstance().visibleViewLock(false);
                        removeNoti.remove(position);
                    }


                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
        // Every row, a reused one too, deletes its own entry and shows only its own icon.
        View deleteTextView = view.findViewById(R.id.tv_trash);
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeNoti.remove(position);
            }
        });
        // Cleared first, so a reused row keeps no old icon when this entry has no bytes or its
        // bytes do not decode.
        icon.setImageDrawable(null);
        try {
            if(modelObject.getImaBitmap() != null){
                // decodeByteArray returns null for bytes it cannot decode; the null check below
                // skips those.
                Bitmap largeIcon = BitmapFactory.decodeByteArray(modelObject.getImaBitmap(), 0,
                        modelObject.getImaBitmap().length);
                if (largeIcon != null) {
                    icon.setImageBitmap(largeIcon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return mModelObjectList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; callers read entries from the list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after any removal.
        return i;
    }
    /**
     * Turns an epoch-millisecond time into a phrase; integer division truncates the count.
     * Examples: a diff of 45 minutes gives "45 minutes ago", 70 minutes gives "an hour ago", 5.5
     * hours gives "5 hours ago", 30 hours gives "yesterday", and 3.5 days gives "3 days ago". A
     * time of zero or less, or a time after now, returns null.
     */
    public static String getTimeAgo(long time) {
        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }
    public interface RemoveNoti{
        void remove(int position);
    }

}

/*
 * Static helpers for a lock screen: dp, px and sp conversion, screen size and soft-key checks,
 * bitmap rotation, fitting and PNG saving, URI-to-path lookup, wallpaper path lists, calendar
 * event reading and system brightness. Both calendar readers query the calendar provider for a
 * time window and turn each row into an EventModelObject, using getDate for the start and end
 * text. Both wallpaper lists take their two-digit numbering from the shared static formatter.
 * onRunning hands off to the running GeneralLockScreenIOSService instance, if there is one, so it
 * can reload the lock-screen background. The only value kept between calls is the height gap that
 * hasSoftKeys stores in a static field.
 */
package com.lorbedex.lockscreenos11.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorbedex.lockscreenos11.model.EventModelObject;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UtilityUser {

    /**
     * Pads whole numbers to at least two digits, so 1 becomes "01" and 20 stays "20".
     */
    public static DecimalFormat formatter = new DecimalFormat("00");

    /**
     * Treats the argument as a dp value and returns its size in pixels, truncated toward zero: at
     * density 2.0, 10 becomes 20.
     */
    public static int pxToDip(Context mContext, int mPxNum) {
        Resources mResources = mContext.getResources();
        DisplayMetrics mMetrics = mResources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPxNum, mMetrics);
    }

    /**
     * Uses the same dp-to-pixel scaling as pxToDip but keeps the fraction: at density 3.0, 1.5
     * gives 4.5.
     */
    public static float dipToPx(Context mContext, float mDNum) {
        Resources mResources = mContext.getResources();
        DisplayMetrics mMetrics = mResources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDNum, mMetrics);
    }
    public static int pxToSp(Context context, int mPx){
        Resources mResources = context.getResources();
        DisplayMetrics mMetrics = mResources.getDisplayMetrics();
        // Divides by the font-scaled density and drops the fraction: 50 px at a scaledDensity of
        // 3.0 gives 16.
        return (int) (mPx/mMetrics.scaledDensity);
    }
    public static String getGSMPhone(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Gives the name of the SIM's operator, read from the telephony service.
        String operatorName = telephonyManager.getSimOperatorName();
        return operatorName;
    }
    public static Bitmap adjustImageOrient(Bitmap bitmap, String imagePath) {
        int rotate = 0;
        Matrix m;
        Bitmap rotatedImg = bitmap;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing orientation tag reads as normal, so such images pass through unrotated.
            int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are handled; mirrored and other orientation values
            // leave rotate at 0 and return the input bitmap.
            switch (orient) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            if (rotate != 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                m = new Matrix();
                // Rotating a 400x300 bitmap by 90 yields a new 300x400 bitmap.
                m.preRotate(rotate);
                rotatedImg = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
            }
            return rotatedImg;
        } catch (IOException e) {
            // If the EXIF data cannot be read, callers get null rather than the unrotated bitmap,
            // so they must handle that case.
            return null;
        }
    }
    /**
     * Shrinks a bitmap larger than the screen on some side, keeping its aspect ratio. One wider in
     * shape than the screen is fitted to its width, any other to its height, so it fits on both
     * sides: on a 720x1280 screen, a 1200x800 bitmap becomes 720x480. A smaller one is returned
     * as is.
     */
    public static Bitmap fitInsideScreen(Bitmap bitmap, int screenWidth, int screenHeight) {
        if (bitmap.getWidth() > screenWidth || bitmap.getHeight() > screenHeight) {
            // Compares the two aspect ratios by cross-multiplying in integers instead of dividing:
            // for 1200x800 on 720x1280, 1,536,000 >= 576,000 selects the width branch.
            if (bitmap.getWidth() * screenHeight >= bitmap.getHeight() * screenWidth) {
                int bitmapheight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
                return Bitmap.createScaledBitmap(bitmap, screenWidth, bitmapheight, true);
            }
            // Taller-shaped bitmaps take the screen height: a 600x1600 bitmap on 720x1280 becomes
            // 480x1280.
            int bitmapwidth = bitmap.getWidth() * screenHeight / bitmap.getHeight();
            return Bitmap.createScaledBitmap(bitmap, bitmapwidth, screenHeight, true);
        }
        return bitmap;
    }
    public static void storeImage(Bitmap bitmap, File fileImage){
        // A null target only logs a message; nothing is written and the caller gets no signal.
        if (fileImage == null) {
            Log.d("thunt",
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(fileImage);
            // PNG is lossless, so the quality argument of 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            // Write errors are logged under the tag "thunt" and swallowed, so the method returns
            // normally either way.
            Log.d("thunt", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("thunt", "Error accessing file: " + e.getMessage());
        }
    }
    public static String getImagePathFromUri(Context context, Uri uri){
        String realPath;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        // With no cursor from the provider, or no row or file column in it, the raw URI path is
        // used instead.
        if (cursor == null) {
            realPath = uri.getPath();
        }
        else {
            // moveToFirst fails on an empty result and getColumnIndex gives -1 for an absent
            // column, so both cases reach the same fallback.
            int idx = cursor.moveToFirst() ? cursor.getColumnIndex(proj[0]) : -1;
            realPath = idx != -1 ? cursor.getString(idx) : uri.getPath();
            cursor.close();
        }
        return  realPath;
    }
    public static int getScreenHeight(Context context) {

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Screen width
    public static int getScreenWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static List<String> getWallpapers(){
        List<String> result=new ArrayList<>();
        // Builds 20 paths numbered 01 to 20, such as large_background/wallpager_01.png for i = 0.
        for (int i = 0; i <20 ; i++) {
           result.add("large_background/wallpager_"+formatter.format(i+1)+".png");
        }
        return result;
    }
    public static List<String> getThumbs(){
        List<String> result=new ArrayList<>();
        // Uses the same 01 to 20 numbering as getWallpapers, so index i in both lists names the
        // same picture number.
        for (int i = 0; i <20 ; i++) {
            result.add("thum_background/thum_"+formatter.format(i+1)+".png");
        }
        return result;
    }
    public static void onRunning(Context context,String path)
    {
        // The toast appears on every call; the background refresh happens only when the service
        // has a live instance.
        Toast.makeText(context,"compeleted!",Toast.LENGTH_SHORT).show();
        if (GeneralLockScreenIOSService.getInstance() != null){
            GeneralLockScreenIOSService.getInstance().setupBackGroundLockScreen();
        }
    }
    public static List<EventModelObject> readCalendarEventToday(Context context) {
        Calendar cal =Calendar.getInstance();
        List<EventModelObject> list = new ArrayList<>();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM/dd/yy");
        // Only today's day is kept from this string, to build the end-of-day bound below.
        String date =simpleDateFormat.format(cal.getTime());
        // The lower bound is the current moment, so events that already started earlier today are
        // left out.
        long timestTamp=cal.getTimeInMillis();
        SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("hh:mm:ss MM/dd/yy");
        Calendar endCal=Calendar.getInstance();
        try {
            // If parsing fails, endCal keeps the current time, and the query then asks for events
            // starting no earlier and ending before that same moment.
            Date endDate=simpleDateFormat2.parse("23:59:59 "+date);
            endCal.setTime(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = context.getContentResolver()
                .query(Uri.parse("content://com.android.calendar/events"),
                        new String[] { "_id", "title", "description",
                                "dtstart", "dtend", "eventTimezone","eventLocation" },
                        "(" + "dtstart"+">="+timestTamp + " and " + "dtend" + "<" + endCal.getTimeInMillis() + ")",
                        null, "dtstart ASC");
        cursor.moveToFirst();
        // collect event titles
        String CNames[] = new String[cursor.getCount()];
        for (int i = 0; i < CNames.length; i++) {
            EventModelObject eventModelObject=new EventModelObject();
            // Columns are read by their place in the projection: 0 id, 1 title, 2 description, 3
            // and 4 the start and end milliseconds, which getDate turns into text.
            eventModelObject.setIdEvent(cursor.getString(0));
            eventModelObject.setNameOfEvent(cursor.getString(1));
            eventModelObject.setStartDatesEvent(getDate(Long.parseLong(cursor.getString(3))));
            eventModelObject.setEndDatesEvent(getDate(Long.parseLong(cursor.getString(4))));
            eventModelObject.setDescriptionsEvent(cursor.getString(2));
            CNames[i] = cursor.getString(1);
            // The cursor moves once per row and the loop runs getCount times, so it stops at the
            // last row.
            cursor.moveToNext();
            list.add(eventModelObject);
        }
        cursor.close();
        return list;
    }

    public static List<EventModelObject> readCalendarEventToMorow(Context context) {
        Calendar cal2 = Calendar.getInstance();
        // Moves to the same time tomorrow; only its day is used, to build the midnight and
        // 23:59:59 bounds.
        cal2.add(Calendar.DATE, 1);
        List<EventModelObject> list = new ArrayList<>();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM/dd/yy");
        String date =simpleDateFormat.format(cal2.getTime());
        SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("hh:mm:ss MM/dd/yy");
        Calendar startCal=Calendar.getInstance();
        Calendar endCal=Calendar.getInstance();
        try {
            // If either parse fails, both calendars keep the current time, since setTime runs only
            // after both parses succeed.
            Date strDate=simpleDateFormat2.parse("00:00:00 "+date);
            Date endDate=simpleDateFormat2.parse("23:59:59 "+date);
            startCal.setTime(strDate);
            endCal.setTime(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = context.getContentResolver()
                .query(Uri.parse("content://com.android.calendar/events"),
                        new String[] { "_id", "title", "description",
                                "dtstart", "dtend", "eventTimezone","eventLocation" },
                                "(" + "dtstart"+">" + startCal.getTimeInMillis() + " and " + "dtend" + "<" + endCal.getTimeInMillis() + ")",
                        null, "dtstart ASC");
        cursor.moveToFirst();
        String CNames[] = new String[cursor.getCount()];
        for (int i = 0; i < CNames.length; i++) {
            // Maps each row to an EventModelObject the same way readCalendarEventToday does.
            EventModelObject eventModelObject=new EventModelObject();
            eventModelObject.setIdEvent(cursor.getString(0));
            eventModelObject.setNameOfEvent(cursor.getString(1));
            eventModelObject.setStartDatesEvent(getDate(Long.parseLong(cursor.getString(3))));
            eventModelObject.setEndDatesEvent(getDate(Long.parseLong(cursor.getString(4))));
            eventModelObject.setDescriptionsEvent(cursor.getString(2));
            CNames[i] = cursor.getString(1);
            cursor.moveToNext();
            list.add(eventModelObject);
        }
        cursor.close();
        return list;
    }
    public static String getDate(long milliSeconds) {
        // Formats in the default time zone and locale on a 12-hour clock with a marker, so an
        // event at 14:05 ends in "02:05 PM".
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(Context context, WindowManager windowManager){
        // Compares the full physical display size with the size left to apps; a gap in either
        // dimension counts as soft keys.
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics needs API 17, which the TargetApi annotation marks.
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Stores the height gap as a side effect, e.g. 1920 real minus 1794 usable gives 126; it
        // changes only when this method runs.
        sSoftKeyHeight = realHeight-displayHeight;
        // A gap in width alone also returns true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
    private static int sSoftKeyHeight;
    /**
     * Writes the system brightness setting, which needs permission to modify system settings; the
     * platform takes values from 0 to 255.
     */
    public static void setBRIGHTNESS(Context context,int brightness){
        android.provider.Settings.System.putInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);

    }

}

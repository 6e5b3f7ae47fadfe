/*
 * Serves the three lock screen pages of a ViewPager: a PassWordCodeScreenLayout at 0, an
 * IOSLockScreenLayout at 1 and a CameraLockSDefault at 2. Each page is inflated from XML into the
 * container and has addLayout called before the pager receives it. When the pager destroys the
 * page, removeLayout is called on the same object. The page view doubles as the pager's key
 * object.
 */
package com.lorbedex.lockscreenos11.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorbedex.lockscreenos11.customview.CameraLockSDefault;
import com.lorbedex.lockscreenos11.layoutlock.IOSLockScreenLayout;
import com.lorbedex.lockscreenos11.layoutlock.PassWordCodeScreenLayout;

public class PagerLockScreenAdapter extends PagerAdapter {

    private Context mContext;
    public PagerLockScreenAdapter(Context context) {
        mContext=context;
    }

    @Override
    public int getCount() {
        // The pager therefore only asks for positions 0, 1 and 2, the cases handled below.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return (view==object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout relativeLayout=null;
        if(position==0){
            relativeLayout=PassWordCodeScreenLayout.getLayoutFromXml(mContext, container);
            ((PassWordCodeScreenLayout) relativeLayout).addLayout();
        } else if (position == 1) {
            relativeLayout = IOSLockScreenLayout.getLayoutFromXml(mContext, container);
            ((IOSLockScreenLayout) relativeLayout).addLayout();
        } else if (position == 2) {
            relativeLayout = CameraLockSDefault.getLayoutFromXml(mContext, container);
            ((CameraLockSDefault) relativeLayout).addLayout();
        }
        // The tag records the page index on the view, so code that holds only the view can tell
        // which page it is.
        relativeLayout.setTag(position);
        return relativeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast for each position must match the type created for that position in
        // instantiateItem.
        if(position==0){
            ((PassWordCodeScreenLayout)object).removeLayout();
        }
        else if (position == 1) {
            ((IOSLockScreenLayout) object).removeLayout();
        } else if (position == 2) {
            ((CameraLockSDefault) object).removeLayout();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited answer is POSITION_UNCHANGED, so notifyDataSetChanged leaves the three
        // pages in place rather than recreating them.
        return super.getItemPosition(object);
    }


}

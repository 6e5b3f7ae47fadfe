/*
 * Serves a two-page ViewPager in which page 0 is a ControllerPage0Layout and page 1 is an
 * IOSMusicPage1Layout. Each page is inflated into the container and opened before the pager
 * receives it, and it is closed when the pager destroys it.
 */
package com.lorbedex.lockscreenos11.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorbedex.lockscreenos11.layoutlock.ControllerPage0Layout;
import com.lorbedex.lockscreenos11.layoutlock.IOSMusicPage1Layout;

public class ControllerIOSAdapter extends PagerAdapter {
    private Context mContext;
    public ControllerIOSAdapter(Context mContext) {
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        // With a fixed count of two, the pager only passes positions 0 and 1, the two cases that
        // instantiateItem and destroyItem handle.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return (view==object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout relativeLayout=null;
        if(position==0) {
            // addLayout here is paired with removeLayout in destroyItem, as openLayout is with
            // closeLayout for page 1.
            relativeLayout=ControllerPage0Layout.getUIFromXML(mContext, container);
            ((ControllerPage0Layout)relativeLayout).addLayout();
        }
        else if(position==1){
            relativeLayout=IOSMusicPage1Layout.getUIFromXML(mContext, container);
            ((IOSMusicPage1Layout)relativeLayout).openLayout();
         }
        relativeLayout.setTag(position);
        return relativeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(position==0) {
           ((ControllerPage0Layout)object).removeLayout();
        }
        else if(position==1){
            ((IOSMusicPage1Layout)object).closeLayout();
         }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited answer is POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing
        // pages instead of rebuilding them.
        return super.getItemPosition(object);
    }
}

/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * An advertised app: its name, its package and its image.
 */
package com.jalvonix.libhopebasepro.object;

import android.graphics.Bitmap;

public class ObjectGooApps {
    private final String name;
    private final String packetName;
    private final Bitmap linkImage;

    public ObjectGooApps(String name, String packetName, Bitmap linkImage) {
        this.name = name;
        this.packetName = packetName;
        this.linkImage = linkImage;
    }

    public String getName() {
        return name;
    }

    public String getPacketName() {
        return packetName;
    }

    public Bitmap getLinkImage() {
        return linkImage;
    }
}

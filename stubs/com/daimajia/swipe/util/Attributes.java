/*
 * Stand-in for the swipe-layout library's Attributes, which no registry serves: the modes that
 * say whether one or several rows may be open at once.
 */
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}

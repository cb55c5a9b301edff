/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk), which no registry serves: its name only.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}

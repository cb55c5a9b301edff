/*
 * Stand-in for ShareSDK's one-key share (sharesdk.onekeyshare), which no registry serves: the
 * callback that may change the content for the platform it goes to, just before it is shared.
 */
package sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface t {
    void a(Platform platform, Platform.ShareParams shareParams);
}

// Stand-in for the ad SDK (not served by any registry; ad services are not rebuilt here).
package com.facebook.ads;

public interface Ad {
}

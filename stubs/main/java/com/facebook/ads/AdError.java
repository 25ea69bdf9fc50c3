// Stand-in for the ad SDK: an ad's load error. The stand-in never fails, so nothing makes one.
package com.facebook.ads;

public class AdError {
}

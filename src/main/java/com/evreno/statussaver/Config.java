/*
 * A single static flag, shared across the app, that starts false until some code sets it.
 */
package com.evreno.statussaver;

public class Config {
    /** True once billing reports the ad-free subscription. */
    public static boolean ads_subscription = false;
}

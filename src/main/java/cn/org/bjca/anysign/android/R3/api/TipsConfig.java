/*
 * Empty subclass that makes the plugin TipsConfig available in this package unchanged.
 */
package cn.org.bjca.anysign.android.R3.api;

public class TipsConfig extends  cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig{
}

package cn.drabevio.daxue.beans.home;

/**
 * Item of the home test endpoint; no caller reads a field of it yet.
 */
public class HomeBannerBean {
}

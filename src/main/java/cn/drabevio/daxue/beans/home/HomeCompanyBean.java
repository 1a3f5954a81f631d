package cn.drabevio.daxue.beans.home;

/**
 * Answer of the top-company endpoint; no caller reads a field of it yet.
 */
public class HomeCompanyBean {
}

package cn.drabevio.daxue.base;

/**
 * Base View
 *
 */
public interface BaseView {

}

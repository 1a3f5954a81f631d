package cn.drabevio.daxue.base;

/**
 * Base Presenter
 *
 */
public interface BasePresenter {

    /**
     * need to realize this method
     */
    void start();
}

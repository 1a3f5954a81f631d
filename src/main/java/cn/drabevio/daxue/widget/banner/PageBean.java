/*
 * Carries a banner's data list and optional indicator from the builder to BannerViewPager, which
 * reads the package-private fields directly. The builder's type parameter checks the list only at
 * the call site; the built object does not keep it.
 */
package cn.drabevio.daxue.widget.banner;

import java.util.List;

import cn.drabevio.daxue.widget.banner.indicator.ZoomIndicator;

/**
 * What a BannerViewPager shows: its data objects and the indicator that follows the pages.
 */
public class PageBean {

    /**
     * BannerViewPager calls size() on this list, so a builder must set the data objects before it
     * is used.
     */
    final List<?> datas;
    final ZoomIndicator indicator;

    private PageBean(Builder<?> builder) {
        this.datas = builder.datas;
        this.indicator = builder.indicator;
    }

    public static class Builder<T> {
        private List<T> datas;
        private ZoomIndicator indicator;

        public Builder<T> setDataObjects(List<T> datas) {
            this.datas = datas;
            return this;
        }

        public Builder<T> setIndicator(ZoomIndicator indicator) {
            this.indicator = indicator;
            return this;
        }

        /**
         * Each call makes a new PageBean from the builder's current values.
         */
        public PageBean builder() {
            return new PageBean(this);
        }
    }
}

/*
 * Wraps a product detail reload in a Runnable, so it can be posted or scheduled for the given
 * container.
 */
package com.zalmefen.connect.productssection;

/**
 * Runnable for reloading the product detail
 */
final class ProductDetailReloadRunnable implements Runnable {
    private final ActivityProductDetailContainer container;
    ProductDetailReloadRunnable(ActivityProductDetailContainer activityProductDetailContainer) {
        this.container = activityProductDetailContainer;
    }

    @Override
    public final void run() {
        // Calls the container's static reloadProductDetail, passing the container held since
        // construction.
        ActivityProductDetailContainer.reloadProductDetail(this.container);
    }
}

package com.zalmefen.connect.productssection;

/**
 * Runnable for reloading the product detail
 */
final class ActivityProductDetailContainer$5 implements Runnable {
    private final ActivityProductDetailContainer container;
    ActivityProductDetailContainer$5(ActivityProductDetailContainer activityProductDetailContainer) {
        this.container = activityProductDetailContainer;
    }

    @Override
    public final void run() {
        // Lets the product detail be reloaded wherever a Runnable is expected.
        ActivityProductDetailContainer.reloadProductDetail(this.container);
    }
}

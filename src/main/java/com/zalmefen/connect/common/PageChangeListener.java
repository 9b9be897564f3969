/*
 * A marker interface that adds nothing to ViewPager.OnPageChangeListener.
 */
package com.zalmefen.connect.common;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}

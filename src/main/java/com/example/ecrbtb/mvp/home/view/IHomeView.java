/*
 * Gives the home presenter the context it needs to get MainBiz.
 */
package com.example.ecrbtb.mvp.home.view;

import android.content.Context;

public interface IHomeView {
    Context getMainContext();
}

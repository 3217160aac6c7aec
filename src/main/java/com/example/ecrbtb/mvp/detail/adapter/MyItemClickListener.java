package com.example.ecrbtb.mvp.detail.adapter;

import android.view.View;

/**
 * A row of a list was tapped.
 */
public interface MyItemClickListener {
    void onItemClick(View view, int position);
}

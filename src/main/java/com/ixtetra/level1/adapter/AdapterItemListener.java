/*
 * Callback adapters use to report a tapped view and its row position.
 */
package com.ixtetra.level1.adapter;

import android.view.View;

public interface AdapterItemListener {
    void onItemClick(View view, int position);
}

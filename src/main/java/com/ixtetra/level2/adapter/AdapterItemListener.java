/*
 * Callback that hands a clicked view and its adapter row position to whoever registered it.
 */
package com.ixtetra.level2.adapter;

import android.view.View;

public interface AdapterItemListener {
    void onItemClick(View v, int position);
}

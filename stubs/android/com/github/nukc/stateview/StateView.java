package com.github.nukc.stateview;

// Stand-in for the StateView library (com.github.nukc.stateview.StateView), written from the app's calls:
// it shows a loading, empty or retry layout in place of a view group's content and brings the content back.

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StateView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private static final int LOADING = 0;
    private static final int EMPTY = 1;
    private static final int RETRY = 2;

    private final int[] resources = new int[3];
    private final View[] views = new View[3];
    // Content views this StateView made invisible, shown again by showContent.
    private final List<View> hiddenContent = new ArrayList<>();
    private OnRetryClickListener onRetryClickListener;

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public static StateView inject(Activity activity) {
        return inject((ViewGroup) activity.findViewById(android.R.id.content));
    }

    /**
     * Puts a StateView as the first child of the parent, taking all its room while a state shows.
     * A SwipeRefreshLayout lays out only one child, so its content is first wrapped together with the
     * StateView in a FrameLayout that keeps the pull-to-refresh working on that content.
     */
    public static StateView inject(ViewGroup parent) {
        ViewGroup host = parent;
        if (parent instanceof SwipeRefreshLayout) {
            host = wrapContent((SwipeRefreshLayout) parent);
        }
        StateView stateView = new StateView(parent.getContext());
        host.addView(stateView, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return stateView;
    }

    private static ViewGroup wrapContent(SwipeRefreshLayout parent) {
        FrameLayout wrapper = new FrameLayout(parent.getContext());
        View content = null;
        for (int i = 0; i < parent.getChildCount() && content == null; i++) {
            // Skips the layout's own refresh circle, an ImageView it adds itself.
            if (!(parent.getChildAt(i) instanceof android.widget.ImageView)) {
                content = parent.getChildAt(i);
            }
        }
        if (content == null) {
            parent.addView(wrapper, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return wrapper;
        }
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeViewAt(index);
        wrapper.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(wrapper, index, params);
        final View target = content;
        parent.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout layout, View child) {
                return target.canScrollVertically(-1);
            }
        });
        return wrapper;
    }

    public void setLoadingResource(int layoutResource) {
        setResource(LOADING, layoutResource);
    }

    public void setEmptyResource(int layoutResource) {
        setResource(EMPTY, layoutResource);
    }

    public void setRetryResource(int layoutResource) {
        setResource(RETRY, layoutResource);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showRetry() {
        show(RETRY);
    }

    public void showContent() {
        setVisibility(GONE);
        for (View view : hiddenContent) {
            // A view the app has hidden or removed in the meantime stays as the app left it.
            if (view.getVisibility() == INVISIBLE && view.getParent() == getParent()) {
                view.setVisibility(VISIBLE);
            }
        }
        hiddenContent.clear();
    }

    private void setResource(int state, int layoutResource) {
        if (views[state] != null) {
            removeView(views[state]);
            views[state] = null;
        }
        resources[state] = layoutResource;
    }

    private void show(int state) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != this && child.getVisibility() == VISIBLE) {
                    child.setVisibility(INVISIBLE);
                    hiddenContent.add(child);
                }
            }
        }
        for (int i = 0; i < views.length; i++) {
            if (i != state && views[i] != null) {
                views[i].setVisibility(GONE);
            }
        }
        if (views[state] == null) {
            views[state] = createView(state);
            addView(views[state]);
        }
        views[state].setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    private View createView(int state) {
        View view;
        if (resources[state] != 0) {
            view = LayoutInflater.from(getContext()).inflate(resources[state], this, false);
        } else if (state == LOADING) {
            view = new ProgressBar(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            view = new View(getContext());
        }
        if (state == RETRY) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetryClickListener != null) {
                        onRetryClickListener.onRetryClick();
                    }
                }
            });
        }
        return view;
    }
}

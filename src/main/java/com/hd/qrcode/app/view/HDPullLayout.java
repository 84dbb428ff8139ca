/*
 * Wraps a RecyclerView in a pull layout: pulling the top edge asks for a refresh and pulling the
 * bottom edge asks for more items. The constructor inflates the layout into this view and
 * registers this view as its own action listener. The owner supplies the adapter and a
 * CameraStateListener, and onActionTriggered forwards each pull to that listener while keeping the
 * action.
 */
package com.hd.qrcode.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.lifecycle.CameraStateListener;

import com.cstlcn.hdcode.R;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLoadMoreView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullRefreshView;

public class HDPullLayout extends QMUIPullLayout implements QMUIPullLayout.ActionListener {

    public RecyclerView recyclerView;

    public CameraStateListener pullListener;

    /**
     * Holds the most recent action, whichever edge it came from, and is replaced on every trigger.
     */
    public QMUIPullLayout.PullAction pullAction;

    public HDPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_pull_layout, this);
        recyclerView = findViewById(R.id.list_view);

        QMUIPullRefreshView refreshView = findViewById(R.id.refresh);

        QMUIPullLoadMoreView moreView = (QMUIPullLoadMoreView) findViewById(R.id.load_more);

        View emptyView = findViewById(R.id.tv_empty);

        // Registering here means every pull reaches onActionTriggered below.
        setActionListener(this);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.recyclerView.setAdapter(adapter);
    }

    public void setPullListener(CameraStateListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * Keeps the running action so the owner can finish it; the top edge refreshes, the bottom one
     * loads more.
     */
    @Override
    public void onActionTriggered(QMUIPullLayout.PullAction pullAction) {
        this.pullAction = pullAction;
        if (pullAction.getPullEdge() == PULL_EDGE_TOP) {
            // pullListener must be set through setPullListener before the first pull, or this call
            // throws NullPointerException. Edges other than top and bottom store the action but
            // call nothing.
            pullListener.onRelease();
        } else if (pullAction.getPullEdge() == PULL_EDGE_BOTTOM) {
            pullListener.onLoadMore();
        }
    }
}

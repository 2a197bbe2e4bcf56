/*
 * Shows the user's messages in a pull-to-refresh list that loads data page by page through
 * ProfileApi. The adapter's page cursor requests each page. onMessage handles the
 * R.id.getmessagelist result and either replaces or extends the list, depending on the adapter's
 * refreshing flag. Tapping a row toggles that message's expanded state and redraws the list.
 */
package com.garrenex.mrobot.ui.pcenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.MessageBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.pcenter.setting.messages.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewId(R.id.listv_message)
    private PullToRefreshListView listView;
    @ViewId(R.id.empty)
    private TextView emptyView;

    private MessageAdapter adapter;
    /**
     * Local copy of the loaded rows, kept in step with the pages given to the adapter and indexed
     * by the click handler.
     */
    private List<MessageBean.RowsBean> messages = new ArrayList<>();
    private ProfileApi presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, "消息", false);
        initBackButton();
        presenter = showDefaultLoading(new ProfileApi(this));
        //设置刷新模式
        listView.setEmptyView(emptyView);
        // BOTH enables pulling down to reload and pulling up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MessageAdapter(this,
                null, R.layout.message_item, new LinearPageCursor() {
            @Override
            public void onPageLoaded(int appendTag, int pageIndex) {
                // Each page request passes the cursor's append tag and page index on to the API.
                presenter.getMessageList(appendTag,pageIndex);
            }
        });
        // A pull down marks the adapter as refreshing and a pull up marks it as not refreshing.
        // That flag decides below whether a page replaces or extends the list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.setRefreshing(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.setRefreshing(false);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.getmessagelist:
                if (handleResult(msg)) {
                    listView.onRefreshComplete();
                    hideLoading();
                    // The page's rows come from the extra object carried by the InfoResult.
                    List<MessageBean.RowsBean> newPage = ((MessageBean) ((InfoResult) msg.obj).getExtraObj()).getRows();
                    // A null or empty page changes nothing, so the list stays exactly as it was.
                    if (newPage != null && newPage.size() > 0) {
                        // A refresh clears the local copy before adding the page, while a
                        // load-more only extends it; in both cases the page is also passed to the
                        // adapter.
                        if (adapter.isRefreshing()) {
                            messages.clear();
                            messages.addAll(newPage);
                        }else {
                            messages.addAll(newPage);
                        }
                        adapter.appendPage(newPage);
                        adapter.notifyDataSetChanged();
                    }
                } else {
					/*加载失败*/
                    if (((InfoResult) msg.obj).getErrorCode().equals("40007")) {
                        hideLoading();
                        if (adapter.isRefreshing()) {
                            showMessage(getString(R.string.no_data));
                        }else {
                            showMessage(getString(R.string.pcenter_nomore_data));
                        }
                    } else {
                        showLoadingFailure();
                    }
                    listView.onRefreshComplete();
                    // After any failed result, further load-more is switched off.
                    adapter.setLoadMoreEnabled(false);
                }
                break;
            case R.id.onLoading:
                // Sets the refreshing flag, so the next page received replaces the list instead of
                // extending it.
                adapter.setRefreshing(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are read one lower, so row 1 maps to message 0. The current state is read from
        // the adapter's item, and the flipped value is written to the same index in messages.
        if (adapter.getItem(position - 1).isExpand()) {
            messages.get(position - 1).setExpand(false);
        } else {
            messages.get(position - 1).setExpand(true);
        }
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows one month's wrong questions as a paged pull-to-refresh list and opens a tapped question in
 * QuestionActivity. The month timestamp arrives as an Intent extra from start and sets the title.
 * It is also passed to every page request and to the detail screen. Page requests go from the
 * adapter's LinearPageCursor to ProfileApi.getWrongLibraryByMonth, and results come back through
 * onMessage. onMessage appends the page and uses the adapter's refreshing flag to choose between
 * an empty-month message and an end-of-list message. onViewsReady must build the adapter before
 * any message arrives, since onMessage dereferences it.
 */
package com.garrenex.mrobot.ui.pcenter.wrong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.paging.LinearPageCursor;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.WrongQuestion;
import com.garrenex.mrobot.ui.pcenter.wrong.adapter.WrongQuestionAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 按月展示的错题
 */
public class WQuestionDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in onViewsReady and wrapped by showDefaultLoading; the cursor callback uses it to
     * fetch each page.
     */
    private ProfileApi presenter;

    @ViewId(value = R.id.lv)
    PullToRefreshListView listView;

    WrongQuestionAdapter questionAdapter;

    long monthTimeStamp;

    /**
     * The "monthTimeStamp" key must match the one read in onViewsReady.
     */
    public static void start(Context context, long date) {
        Intent intent = new Intent(context, WQuestionDetailActivity.class);
        intent.putExtra("monthTimeStamp", date);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wquestion_detail);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        presenter = showDefaultLoading(new ProfileApi(this));

        // Falls back to 0 when the extra is absent.
        monthTimeStamp = getIntent().getLongExtra("monthTimeStamp", 0);
        setTitleText(true, new SimpleDateFormat("yyyy年MM月").format(new Date(monthTimeStamp)),false);

        // BOTH allows pulling down and pulling up; each direction sets the adapter's refreshing
        // flag in the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        questionAdapter = new WrongQuestionAdapter(this, null, R.layout.item_wquestion_detail, new LinearPageCursor() {
            @Override
            public void onPageLoaded(int page, int pageSize) {
                presenter.getWrongLibraryByMonth(monthTimeStamp,page, pageSize);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                questionAdapter.setRefreshing(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                questionAdapter.setRefreshing(false);
            }
        });
        listView.setAdapter(questionAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list reports positions with a header row in front of the data, so
        // position 1 is adapter item 0.
        WrongQuestion question = questionAdapter.getItem(position-1);

        Bundle bundle = new Bundle();
        bundle.putLong("monthTimeStamp", monthTimeStamp);
        bundle.putString("qViewId", question.getqId());

        QuestionActivity.start(this, QuestionActivity.ACTION_FROM_4, bundle);
    }

    @OnClick(ids = {R.id.ll_left, R.id.title_left_btn})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // A loading signal marks the adapter as refreshing, so a following empty result is
            // reported as no data rather than no more data.
            case R.id.onLoading:
                questionAdapter.setRefreshing(true);
                break;
            case R.id.getWrongLibraryByMonth:
                dismissLoading();
                // Stops the pull indicator whether or not the request succeeded.
                listView.onRefreshComplete();
                if (handleResult(msg)) {
                    hideLoading();
                    List<WrongQuestion> list = (List<WrongQuestion>) ((InfoResult) msg.obj).getExtraObj();
                    questionAdapter.appendPage(list);
                    questionAdapter.notifyDataSetChanged();

                    // An empty page while refreshing means the month has no questions; an empty
                    // page while loading more means the end was reached.
                    if (list == null || list.size() == 0) {
                        if (!questionAdapter.isRefreshing()) {
                            showMessage((CharSequence) getString(R.string.pcenter_nomore_data));
                        } else {
                            showMessage((CharSequence) getString(R.string.no_data));
                        }
                    }
                } else {
                    showLoadingFailure();
                    // After a failed request, load-more is switched off on the adapter.
                    questionAdapter.setLoadMoreEnabled(false);
                }

                break;
        }
    }
}

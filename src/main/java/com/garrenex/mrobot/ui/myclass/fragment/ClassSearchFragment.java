/*
 * Searches classes by code and shows the matches in a list, with a centred text view standing in
 * for an empty result. search stores the keyword and asks StudentClassService for matches. The
 * searchClassInfoByCode reply in onMessage is applied only when its echoed code still equals the
 * stored keyword, so replies to older or cleared searches are dropped. Tapping a match opens
 * either the invitation screen or the class detail screen. A 40016 error code leads to a dialog
 * offering the referee entrance screen, and a refreshClass message repeats the current search.
 */
package com.garrenex.mrobot.ui.myclass.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;
import com.garrenex.mrobot.ui.myclass.ClassDetailActivity;
import com.garrenex.mrobot.ui.myclass.ClassInvitationActivity;
import com.garrenex.mrobot.ui.myclass.adapter.ClassListAdapter;
import com.garrenex.mrobot.ui.pcenter.setting.RefereeEntranceActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 搜索班级
 */
public class ClassSearchFragment extends TitleFragment {
    StudentClassService studentLogic;

    @ViewId(R.id.lv)
    ListView listView;
    /**
     * Created in addEmptyView rather than injected. It starts hidden and becomes the list's empty
     * view only after a search returns nothing.
     */
    TextView emptyView;

    /**
     * Created lazily on the first accepted search reply and reused afterwards, so it is null until
     * then.
     */
    ClassListAdapter searchAdapter;

    /**
     * Latest requested keyword. It is null after clearSearch, which makes every later reply fail
     * the equality check in onMessage.
     */
    String searchKeyword;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_new_class_search, this);
    }

    @Override
    protected void initTitleViews(View view) {
        super.initTitleViews(view);
        studentLogic = setAppTitle(new StudentClassService(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassInfo cls = searchAdapter.getItem(position);
                // A class whose isCurStuIn value is "4" opens the invitation screen with 0. Any
                // other match is serialised with fastjson and handed to the detail screen as
                // "classInfoJson", flagged as coming from search.
                if ("4".equals(cls.getIsCurStuIn())) {
                    ClassInvitationActivity.start( getActivity(), 0 );
                } else {
                    String classJson = JSON.toJSON(cls).toString();

                    Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                    intent.putExtra("classInfoJson", classJson);
                    intent.putExtra("fromSearchClass", true);
                    startActivity(intent);
                }
            }
        });

        addEmptyView();
    }

    /**
     * The empty view is added to the list's parent as a sibling, so listView must already sit
     * inside a ViewGroup. It starts GONE so nothing shows before a search.
     */
    void addEmptyView() {
        emptyView = new TextView(getActivity());
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setTextColor(getResources().getColor(R.color.c_99cfd9e7));
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("没有搜索到结果~");
        emptyView.setVisibility(View.GONE);

        ((ViewGroup) listView.getParent()).addView(emptyView);
    }

    public void search(String keyword) {
        // Empty or null keywords are ignored without touching the stored keyword, which also makes
        // a refreshClass message do nothing after clearSearch.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchKeyword = keyword;
        studentLogic.searchClassByCode(keyword);
    }

    public void clearSearch() {
        searchKeyword = null;

        if (searchAdapter != null) {
            searchAdapter.setItems((List<ClassInfo>)null);
            searchAdapter.notifyDataSetChanged();
        }

        // Detaching the empty view and hiding it stops the no-result text from showing over the
        // cleared list.
        listView.setEmptyView(null);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.searchClassInfoByCode:
                dismissDialog();
                if (handleMessage(msg, false)) {
                    InfoResult<List<ClassInfo>> result = (InfoResult<List<ClassInfo>>) msg.obj;
                    String code = result.getOtherObj().toString();
                    // Example: searching "A1" then "A2" leaves searchKeyword as "A2", so a late
                    // reply echoing "A1" fails this check and is ignored.
                    if (code.equals(searchKeyword)) {
                        List<ClassInfo> list = result.getExtraObj();

                        // The empty view is attached only for an empty result; ListView itself
                        // hides it again whenever the adapter has items.
                        if (list == null || list.size() == 0) {
                            listView.setEmptyView(emptyView);
                        }
                        if (searchAdapter == null) {
                            searchAdapter = new ClassListAdapter(getActivity(), list, R.layout.item_myclasss_search, true , null);
                            listView.setAdapter(searchAdapter);
                        } else {
                            searchAdapter.setItems(list);
                        }
                        searchAdapter.notifyDataSetChanged();
                    }
                }else{
                    InfoResult<List<ClassInfo>> result = (InfoResult<List<ClassInfo>>) msg.obj;
                    if("40016".equals(result.getErrorCode())){
                        // The isRegistered check keeps repeated 40016 errors from registering this
                        // fragment twice; onDestroy unregisters it.
                        if (!EventBus.getDefault().isRegistered(this))
                            EventBus.getDefault().register(this);
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.tips)
                                .setMessage(R.string.new_class_not_bind_gov)
                                .setPositiveButton(R.string.new_class_bind_gov_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity(), RefereeEntranceActivity.class));
                                    }
                                }).create().show();
                    }else{
                        showMessage(result.getDesc());
                    }
                }
                break;
            case R.id.refreshClass:
                search(searchKeyword);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

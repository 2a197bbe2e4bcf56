/*
 * Adds a new ClassSearchFragment into R.id.container when the views are ready and connects the
 * search box to it. The activity keeps a reference to the fragment so the text watcher can call
 * its search and clearSearch methods directly.
 */
package com.garrenex.mrobot.ui.myclass;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.myclass.fragment.ClassSearchFragment;

/**
 * 搜索班级: hosts ClassSearchFragment under the title bar. The search box's trimmed text goes to
 * the fragment's search on every edit; a box left empty clears the results.
 */
public class ClassSearchActivity extends BaseActivity {

    @ViewId(value = R.id.et_search)
    EditText searchInput;

    /**
     * Set in onViewsReady before the text watcher is attached, so the watcher never finds it null.
     */
    ClassSearchFragment searchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_search);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, getString(R.string.class_search_title), false);
        initBackButton();
        searchFragment = new ClassSearchFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, searchFragment).commit();

        searchInput.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged does any work; the other two callbacks are empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input clears the results, and "  x " searches for
                // "x".
                if (s.toString().trim().length() > 0) {
                    searchFragment.search(s.toString().trim());
                } else {
                    searchFragment.clearSearch();
                }
            }
        });
    }
}

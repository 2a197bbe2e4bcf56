/*
 * Callback through which KnowledgeListAdapter hands over its SelectInfo on each row tap.
 */
package com.garrenex.mrobot.ui.my.student.listener;

public interface KnowledgeSelectListener
{
    void onSelected(Object obj);
}

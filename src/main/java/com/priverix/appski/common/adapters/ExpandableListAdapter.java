/*
 * Adapter for an ExpandableListView in which each group is the text of one wrong question. Its
 * single child is the answer looked up in the map by that text, so two equal question strings show
 * the same answer. Group ids are positions and the child id is always 0. Both row kinds use the
 * platform's simple layouts and write into text1.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Groups are the wrongly answered questions; each has one child, the correct answer.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<String> wrongQuestions;
	/**
	 * Keyed by question text; getChild returns whatever the map holds for the group's string, or
	 * null when it holds nothing.
	 */
	private Map<String, String> questionToCorrectAnswer;

	public ExpandableListAdapter(Context context, ArrayList<String> wrongQuestions,
			Map<String, String> questionToCorrectAnswer) {
		this.context = context;
		this.wrongQuestions = wrongQuestions;
		this.questionToCorrectAnswer = questionToCorrectAnswer;
	}

	@Override
	public int getGroupCount() {
		return wrongQuestions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is exactly one child per group, so childPosition is always 0.
		return 1;
	}

	@Override
	public String getGroup(int groupPosition) {
		return wrongQuestions.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return questionToCorrectAnswer.get(getGroup(groupPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers can be expanded and read but not tapped.
		return false;
	}
}

/*
 * Adapter over BusinessType items that also provides fast-scroll sections. The constructor
 * collects each distinct upper-case first letter of the names and sorts them. The two lookups map
 * between a section index and a list position by comparing those letters.
 */
package com.priverix.appski.common.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.priverix.appski.common.model.BusinessType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists business types by name, indexed by the upper-case first letter of the name.
 */
public class BusinessTypesSectionIndexer extends ArrayAdapter<BusinessType> implements SectionIndexer {
	private ArrayList<BusinessType> items;
	private ArrayList<String> sections = new ArrayList<String>();

	public BusinessTypesSectionIndexer(Context ctx, ArrayList<BusinessType> items) {
		super(ctx, android.R.layout.simple_list_item_1, items);
		this.items = items;
		for (BusinessType item : items) {
			// Duplicates are skipped, so the items "Bar", "bank" and "Cafe" give the sections B
			// and C. Each name needs at least one character for substring(0, 1).
			if (!sections.contains(letter(item))) {
				sections.add(letter(item));
			}
		}
		Collections.sort(sections);
	}

	private String letter(BusinessType item) {
		return item.getName().substring(0, 1).toUpperCase();
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first item whose letter matches the section, or 0 when none matches.
		for (int i = 0; i < items.size(); i++) {
			if (letter(items.get(i)).equals(sections.get(section))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return sections.indexOf(letter(items.get(position)));
	}
}

/*
 * Looks up a type among the community tab titles by a linear equals scan; a null type never
 * matches.
 */
package com.my.true8.util;

import com.my.true8.ui.CommunityFragment;

public class CoomUtil {

	/**
	 * @return type 在社区标签(CommunityFragment.mTabTitle)中的序号, 找不到时为-1
	 */
	public static int getTypeIndex(String type) {
		for (int i = 0; i < CommunityFragment.mTabTitle.length; i++) {
			if (CommunityFragment.mTabTitle[i].equals(type)) {
				return i;
			}
		}
		return -1;
	}
}

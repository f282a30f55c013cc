/* Stand-in for Umeng's analytics service (no registry serves it): keeps the scenario, sends nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static EScenarioType scenarioType;

	public enum EScenarioType {
		E_UM_GAME
	}

	public static void setScenarioType(Context context, EScenarioType type) {
		scenarioType = type;
	}
}

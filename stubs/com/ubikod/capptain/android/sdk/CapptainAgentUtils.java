// Stand-in for the Capptain agent's com.ubikod.capptain.android.sdk.CapptainAgentUtils.
package com.ubikod.capptain.android.sdk;

/**
 * Helpers of the agent.
 */
public final class CapptainAgentUtils {
    private CapptainAgentUtils() {
    }

    /**
     * @return the class's simple name without an "Activity" ending
     */
    public static String buildCapptainActivityName(Class<?> activityClass) {
        String name = activityClass.getSimpleName();
        return name.endsWith("Activity") && name.length() > 8 ? name.substring(0, name.length() - 8) : name;
    }
}

/*
 * Checks how ActivityComponent routes its wire keys to the methods of the three container
 * interfaces, the tab, social and summary containers. One recorder implements all three and writes
 * each call into a shared string. This shows which section a key reaches in each container and
 * that unknown keys reach none.
 */
package com.ixrania.surfie.comm.enums;

import static org.junit.Assert.assertEquals;

import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.interfaces.IActivityComponentSocialContainer;

import org.junit.Test;

public class ActivityComponentTest {

    /** Each wire key reaches its section in the tab, social and summary containers; other keys reach none. */
    @Test
    public void keysRouteToTheirSections() {
        final StringBuilder calls = new StringBuilder();
        // A single local class implements all three interfaces so that one buffer captures the
        // calls for every container.
        class Recorder implements IActivityComponentContainer, IActivityComponentSocialContainer,
                ActivityComponent.IActivityComponentSummaryContainer {
            public void violations() { calls.append("violations"); }
            public void topUsed() { calls.append("topUsed"); }
            public void time() { calls.append("time"); }
            public void comparison() { calls.append("comparison"); }
            public void blocked() { calls.append("blocked"); }
            public void bullies_in() { calls.append("bulliesIn"); }
            public void bullies_out() { calls.append("bulliesOut"); }
            public void popular() { calls.append("popular"); }
            public void newFriends() { calls.append("newFriends"); }
            public void predators() { calls.append("predators"); }
            public void website() { calls.append("website"); }
            public void app() { calls.append("app"); }
            public void socialViolations() { calls.append("socialViolations"); }
        }
        Recorder recorder = new Recorder();
        // Includes -1, 40 and 99, which are not routed anywhere, to show that unknown keys call
        // nothing.
        for (int key : new int[] {-1, 1, 2, 10, 11, 12, 20, 21, 22, 30, 31, 32, 33, 34, 35, 40, 99}) {
            ActivityComponent component = ActivityComponent.fromKey(key);
            calls.append(' ').append(key).append(':');
            // The casts choose which execute overload runs, giving the tab, social and summary
            // containers in that order.
            component.execute((IActivityComponentContainer) recorder);
            calls.append('/');
            component.execute((IActivityComponentSocialContainer) recorder);
            calls.append('/');
            component.execute((ActivityComponent.IActivityComponentSummaryContainer) recorder);
        }
        // Each entry reads " key:tab/social/summary". For example, key 10 calls topUsed on the tab
        // container, nothing on the social one and website on the summary one, while key 1 calls
        // time in all three.
        assertEquals(" -1:// 1:time/time/time 2:comparison// 10:topUsed//website 11:blocked// 12:violations//violations"
                + " 20:topUsed//app 21:blocked// 22:violations// 30:/bulliesIn/ 31:/predators/ 32:/newFriends/"
                + " 33://socialViolations 34:/popular/ 35:/bulliesOut/ 40:// 99://", calls.toString());
    }
}
